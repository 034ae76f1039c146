/*
 * Connects the pools search box to the fragment only while the box is expanded. Expanding attaches
 * the fragment as query listener and first refills any saved query. Collapsing detaches it.
 */
package com.evdator.android.mbooru.ui;

import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.MenuItem;

class PoolsMenuExpandListener implements MenuItemCompat.OnActionExpandListener {
    final PoolsFragment fragment;

    PoolsMenuExpandListener(PoolsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        if (!TextUtils.isEmpty(fragment.query)) {
            // With a saved query, the text is filled in later and the listener is attached after
            // it, so the fill itself is not reported to the fragment.
            fragment.searchView.post(new SearchQueryRunnable(this));
        } else {
            fragment.searchView.setOnQueryTextListener(fragment);
        }
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Detached so the text SearchView clears on collapse does not reach onQueryTextChange and
        // reset the query.
        fragment.searchView.setOnQueryTextListener(null);
        return true;
    }
}
