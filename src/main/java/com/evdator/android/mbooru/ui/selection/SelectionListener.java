/*
 * Callback interface through which SelectionTracker reports selection changes.
 */
package com.evdator.android.mbooru.ui.selection;

/**
 * Told when SelectionTracker selects or deselects an item, or its whole selection changes.
 */
public interface SelectionListener {
    /**
     * id is the adapter's item id for position at the time of the toggle.
     */
    void onItemChanged(int position, long id, boolean selected);

    void onDataSetChanged();
}
