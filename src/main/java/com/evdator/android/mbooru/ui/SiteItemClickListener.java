/*
 * Toggles a row's selection when the whole row is tapped, the same way as its check box.
 */
package com.evdator.android.mbooru.ui;

import android.view.View;

class SiteItemClickListener implements View.OnClickListener {
    final SiteAdapter adapter;
    final int position;

    SiteItemClickListener(SiteAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.toggleSelection(position);
        // Rebinds every row so each check box shows the new selection.
        adapter.notifyDataSetChanged();
        adapter.fragment.getActivity().invalidateOptionsMenu();
    }
}
