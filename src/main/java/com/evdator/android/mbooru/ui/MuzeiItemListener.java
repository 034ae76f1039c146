/*
 * Relays selection changes from the SelectionTracker of MuzeiSourcesFragment. Each item change
 * redraws that row and, while an action mode is open, updates its title; a data set change redraws
 * the whole adapter.
 */
package com.evdator.android.mbooru.ui;

import com.evdator.android.mbooru.ui.selection.SelectionListener;

class MuzeiItemListener implements SelectionListener {
    final MuzeiSourcesFragment fragment;

    MuzeiItemListener(MuzeiSourcesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemChanged(int position, long id, boolean selected) {
        if (fragment.actionMode != null) {
            // Title shows selected over total.
            fragment.actionMode.setTitle(fragment.selectionTracker.getSelectedCount() + "/"
                    + fragment.adapter.getItemCount());
        }
        fragment.adapter.notifyItemChanged(position);
        // Only a deselection that leaves nothing selected reaches actionMode.finish(); selecting never
        // does.
        if (!selected && fragment.selectionTracker.getSelectedCount() == 0) {
            fragment.actionMode.finish();
        }

    }

    @Override
    public void onDataSetChanged() {
        fragment.adapter.notifyDataSetChanged();
    }
}
