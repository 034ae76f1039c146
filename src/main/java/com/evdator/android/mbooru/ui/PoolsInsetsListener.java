package com.evdator.android.mbooru.ui;

import android.graphics.Rect;

import com.evdator.android.common.insets.InsetsCallback;

/**
 * Reacts to each inset change for a PoolsFragment by writing straight to its swipe-refresh and
 * list fields. Both are adjusted every time new insets arrive.
 */
class PoolsInsetsListener implements InsetsCallback {
    final PoolsFragment fragment;

    PoolsInsetsListener(PoolsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInsetsChanged(Rect rect) {
        // The top inset sets the refresh spinner's end offset. The list is padded by all four
        // insets and, with clipToPadding off, draws into that padding while scrolling.
        fragment.swipeRefresh.setProgressViewOffset(false, 0, rect.top);
        // setPadding replaces the earlier padding, so repeated calls do not add up.
        fragment.recyclerView.setPadding(rect.left, rect.top, rect.right, rect.bottom);
    }
}
