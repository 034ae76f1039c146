/*
 * Retry button handler that puts the TagListFragment's state view into LOADING and triggers the
 * fragment's onRefresh.
 */
package com.evdator.android.mbooru.ui;

import android.view.View;

import toolbox.state.ViewState;

class TagListRetryClickListener implements View.OnClickListener {
     final TagListFragment fragment;

    TagListRetryClickListener(TagListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Shows the full loading view immediately, then requests page 1 again.
        fragment.viewState.setState(ViewState.LOADING);
        fragment.onRefresh();
    }
}
