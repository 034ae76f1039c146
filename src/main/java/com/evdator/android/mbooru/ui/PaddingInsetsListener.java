/*
 * Pads the comments view by the window insets whenever they change. The bottom inset is always
 * applied, and the top one only when the host is not in page mode; in page mode the top padding is
 * 0.
 */
package com.evdator.android.mbooru.ui;

import android.graphics.Rect;
import android.view.View;

import com.evdator.android.common.insets.InsetsCallback;

class PaddingInsetsListener implements InsetsCallback {
    final CommentsFragment fragment;
    final View view;

    PaddingInsetsListener(CommentsFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onInsetsChanged(Rect insets) {
        int top = fragment.callbacks.isPageMode() ? 0 : insets.top;
        view.setPadding(0, top, 0, insets.bottom);
    }
}
