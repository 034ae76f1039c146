/*
 * Each click calls the activity's refresh once; the listener keeps no state, so every click
 * triggers its own refresh.
 */
package com.evdator.android.mbooru.ui;

import android.view.View;

// Click listener that refreshes the PostDetailActivity.
class ToolbarClickListener implements View.OnClickListener {
    final PostDetailActivity activity;

    ToolbarClickListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.refresh();
    }
}
