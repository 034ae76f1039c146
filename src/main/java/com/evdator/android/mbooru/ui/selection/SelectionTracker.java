/*
 * Tracks which positions of a RecyclerView adapter are selected. Only selected positions are
 * stored in a SparseBooleanArray, and each toggle or restore is reported to a SelectionListener.
 * Choice mode is a flag that enterChoiceMode sets and clearChoices clears; restoreState sets it
 * from whether any selection was saved. setAdapter must be called before toggleItem, because
 * toggleItem asks the adapter for the item id.
 */
package com.evdator.android.mbooru.ui.selection;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;

/**
 * Keeps the selected positions of a RecyclerView adapter while in choice mode.
 */
public class SelectionTracker {
    private static final String STATE_KEY_SELECTED = "selection_tracker_selected";

    private final SelectionListener listener;
    private final SparseBooleanArray selected = new SparseBooleanArray();
    private RecyclerView.Adapter adapter;
    private boolean choiceMode;

    public SelectionTracker(SelectionListener listener) {
        this.listener = listener;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public void enterChoiceMode() {
        choiceMode = true;
    }

    public boolean isInChoiceMode() {
        return choiceMode;
    }

    public void toggleItem(int position) {
        // Unselected positions are deleted rather than stored as false, so size() always equals
        // the selected count.
        boolean nowSelected = !selected.get(position);
        if (nowSelected) {
            selected.put(position, true);
        } else {
            selected.delete(position);
        }
        listener.onItemChanged(position, adapter.getItemId(position), nowSelected);
    }

    public boolean isItemSelected(int position) {
        return selected.get(position);
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public boolean hasSelection() {
        return selected.size() > 0;
    }

    public SparseBooleanArray getSelectedPositions() {
        // A clone is returned so that callers cannot change the tracked set.
        return selected.clone();
    }

    /**
     * Deselects everything and leaves choice mode.
     */
    public void clearChoices() {
        // The listener is not notified by this method.
        selected.clear();
        choiceMode = false;
    }

    public void saveState(Bundle outState) {
        // Only the keys are saved, since every stored value is true. For example, a selection of 2
        // and 5 is saved as [2, 5].
        int[] positions = new int[selected.size()];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = selected.keyAt(i);
        }
        outState.putIntArray(STATE_KEY_SELECTED, positions);
    }

    public void restoreState(Bundle savedState) {
        selected.clear();
        int[] positions = savedState.getIntArray(STATE_KEY_SELECTED);
        if (positions != null) {
            for (int position : positions) {
                selected.put(position, true);
            }
        }
        // Restoring a non-empty selection re-enters choice mode. A missing array restores nothing
        // and leaves choice mode.
        choiceMode = selected.size() > 0;
        listener.onDataSetChanged();
    }
}
