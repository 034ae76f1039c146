/*
 * Moves the activity's post pager to the page picked in the title spinner. Spinner positions are
 * used directly as pager positions, so both must list pages in the same order.
 */
package com.evdator.android.mbooru.ui;

import android.view.View;
import android.widget.AdapterView;

class PageSpinnerListener implements AdapterView.OnItemSelectedListener {
    final PostDetailActivity activity;

    PageSpinnerListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.postPager.setCurrentItem(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
