/*
 * Manages the artists search view as its menu item expands and collapses, so the fragment hears
 * query text only while the item is expanded.
 */
package com.evdator.android.mbooru.ui;

import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.MenuItem;

class SearchMenuListener implements MenuItemCompat.OnActionExpandListener {
    final ArtistsFragment artistsFragment;

    SearchMenuListener(ArtistsFragment artistsFragment) {
        this.artistsFragment = artistsFragment;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        if (!TextUtils.isEmpty(artistsFragment.query)) {
            // With a query already active, the listener is not attached here; the work is posted
            // as RestoreQueryRunnable to run after the expand is handled.
            artistsFragment.searchView.post(new RestoreQueryRunnable(this));
        } else {
            artistsFragment.searchView.setOnQueryTextListener(artistsFragment);
        }
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Removing the listener means the text reset when the search view collapses does not reach
        // onQueryTextChange and clear the search.
        artistsFragment.searchView.setOnQueryTextListener(null);
        return true;
    }
}
