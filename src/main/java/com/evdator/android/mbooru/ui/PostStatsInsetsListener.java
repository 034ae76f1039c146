/*
 * Applies window insets to one PostStatsFragment view as top and bottom padding, and drops the top
 * inset while the fragment's listener reports page mode.
 */
package com.evdator.android.mbooru.ui;

import android.graphics.Rect;
import android.view.View;

import com.evdator.android.common.insets.InsetsCallback;

class PostStatsInsetsListener implements InsetsCallback {
    PostStatsInsetsListener(PostStatsFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    final PostStatsFragment owner;
    final View view;

    // In page mode the top inset is not applied.
    @Override
    public void onInsetsChanged(Rect rect) {
        // Left and right padding are always reset to 0.
        int top = owner.listener.isPageMode() ? 0 : rect.top;
        // For example, insets of 10, 24, 10 and 48 outside page mode give padding of 0, 24, 0 and
        // 48.
        view.setPadding(0, top, 0, rect.bottom);
    }
}
