/*
 * Retry button handler: it shows the full-screen loading state and then reloads the pools from
 * page 1.
 */
package com.evdator.android.mbooru.ui;

import android.view.View;

import toolbox.state.ViewState;

class PoolsRetryListener implements View.OnClickListener {
    final PoolsFragment fragment;

    PoolsRetryListener(PoolsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.stateView.setState(ViewState.LOADING);
        fragment.onRefresh();
    }
}
