/*
 * Ties the search action's expand and collapse to the tag list fragment: on expand it restores a
 * non-empty query through a posted task before listening, and on collapse it stops listening.
 */
package com.evdator.android.mbooru.ui;

import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.MenuItem;

class SearchExpandListener implements MenuItemCompat.OnActionExpandListener {
     final TagListFragment fragment;

    SearchExpandListener(TagListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // restore the current query before listening for text changes
        if (!TextUtils.isEmpty(fragment.query))
            fragment.searchView.post(new RestoreQueryRunnable(this));
        else
            fragment.searchView.setOnQueryTextListener(fragment);

        // Returning true from both callbacks lets the menu item expand or collapse.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        fragment.searchView.setOnQueryTextListener(null);
        return true;
    }
}
