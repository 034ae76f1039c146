/*
 * Dispatches the search fragment's toolbar items. The search item runs a search on the checked
 * tags, and the order items change the sort. The other two open the filter dialog or the add-tag
 * dialog for the fragment's site.
 */
package com.evdator.android.mbooru.ui;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.evdator.android.mbooru.R;

class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener {
    ToolbarMenuListener(PostSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_search:
                fragment.searchSelected();
                break;
            case R.id.action_order_name:
            case R.id.action_order_date:
            case R.id.action_order_count:
                // Tapping the checked order item only unchecks it and leaves orderMode as it is.
                // Tapping another order item checks it and calls setOrder, which reloads the list
                // only if the mode changes.
                if (item.isChecked()) {
                    item.setChecked(false);
                } else {
                    item.setChecked(true);
                    fragment.setOrder(item.getItemId());
                }
                break;
            case R.id.action_filter:
                // Mirrors the filter handling in PostSearchFragment.onOptionsItemSelected.
                FilterDialogFragment.newInstance(fragment.site).show(fragment.getFragmentManager(), null);
                break;
            case R.id.action_add_tag:
                AddTagDialogFragment.show(fragment, fragment.site);
                break;
            default:
                // Returning false lets other handling see items this listener does not know.
                handled = false;
                break;
        }
        return handled;
    }

    final PostSearchFragment fragment;
}
