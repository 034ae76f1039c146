/*
 * Handles the toolbar navigation button by telling the fragment's delay listener to use no delay.
 */
package com.evdator.android.mbooru.ui;

import android.view.View;

class NavigationClickListener implements View.OnClickListener {
    NavigationClickListener(PostSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.delayListener.setDelay(0);
    }

    final PostSearchFragment fragment;
}
