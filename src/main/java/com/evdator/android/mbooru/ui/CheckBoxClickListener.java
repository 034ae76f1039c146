/*
 * Toggles the row's selection when its check box is clicked, then redraws every row and asks the
 * activity to rebuild its options menu.
 */
package com.evdator.android.mbooru.ui;

import android.view.View;

class CheckBoxClickListener implements View.OnClickListener {
    final SiteAdapter adapter;
    final int position;

    CheckBoxClickListener(SiteAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.toggleSelection(position);
        adapter.notifyDataSetChanged();
        // Rebuilding the menu re-runs onPrepareOptionsMenu, which shows or hides the done action
        // by the new selection count.
        adapter.fragment.getActivity().invalidateOptionsMenu();
    }
}
