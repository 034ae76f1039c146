/*
 * Keeps the search list's bottom padding equal to the bottom window inset it receives.
 */
package com.evdator.android.mbooru.ui;

import android.graphics.Rect;

import com.evdator.android.common.insets.InsetsCallback;

class InsetsChangeListener implements InsetsCallback {
    InsetsChangeListener(PostSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInsetsChanged(Rect insets) {
        // Only the bottom edge is applied; any left, top or right inset is replaced with zero
        // padding.
        fragment.list.setPadding(0, 0, 0, insets.bottom);
    }

    final PostSearchFragment fragment;
}
