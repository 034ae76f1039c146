package com.evdator.android.mbooru.ui;

import android.support.v4.j.bd;
import android.text.TextUtils;
import android.view.MenuItem;

/**
 * With a saved query, the text is restored first and the listener attached afterwards, so
 * restoring does not start a search.
 */
class SearchMenuListener implements bd {
    final ArtistsFragment artistsFragment;

    SearchMenuListener(ArtistsFragment artistsFragment) {
        this.artistsFragment = artistsFragment;
    }

    @Override
    public boolean a(MenuItem item) {
        if (!TextUtils.isEmpty(artistsFragment.query)) {
            artistsFragment.searchView.post(new RestoreQueryRunnable(this));
        } else {
            artistsFragment.searchView.setOnQueryTextListener(artistsFragment);
        }
        return true;
    }

    @Override
    public boolean b(MenuItem item) {
        // Detaching here keeps text changes made while collapsed from calling search.
        artistsFragment.searchView.setOnQueryTextListener(null);
        return true;
    }
}
