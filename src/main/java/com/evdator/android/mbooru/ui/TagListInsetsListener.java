/*
 * Applies window insets to a TagListFragment's refresh indicator and its recycler view.
 */
package com.evdator.android.mbooru.ui;

import android.graphics.Rect;

import com.evdator.android.common.insets.InsetsCallback;

class TagListInsetsListener implements InsetsCallback {
     final TagListFragment fragment;

    TagListInsetsListener(TagListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInsetsChanged(Rect insets) {
        // Moves the refresh indicator below the top inset. The padding keeps the first and last
        // rows clear of the system bars.
        fragment.refreshLayout.setProgressViewOffset(false, 0, insets.top);
        // All four sides come from the insets, so any padding set in the layout is replaced.
        fragment.recyclerView.setPadding(insets.left, insets.top, insets.right, insets.bottom);
    }
}
