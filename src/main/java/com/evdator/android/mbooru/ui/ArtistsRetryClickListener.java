package com.evdator.android.mbooru.ui;

import android.view.View;

import toolbox.state.ViewState;

/**
 * Shows the loading view at once, then forces a page-1 load through onRefresh(), which skips the
 * loading check.
 */
class ArtistsRetryClickListener implements View.OnClickListener {
    final ArtistsFragment artistsFragment;

    ArtistsRetryClickListener(ArtistsFragment artistsFragment) {
        this.artistsFragment = artistsFragment;
    }

    @Override
    public void onClick(View view) {
        artistsFragment.stateView.setState(ViewState.LOADING);
        artistsFragment.onRefresh();
    }
}
