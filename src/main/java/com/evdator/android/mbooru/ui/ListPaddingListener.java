/*
 * Pads the MuzeiSourcesFragment list with the window insets it receives. It applies the top, right
 * and bottom values and keeps the left padding at 0.
 */
package com.evdator.android.mbooru.ui;

import android.graphics.Rect;

import com.evdator.android.common.insets.InsetsCallback;

class ListPaddingListener implements InsetsCallback {
    final MuzeiSourcesFragment fragment;

    ListPaddingListener(MuzeiSourcesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInsetsChanged(Rect insets) {
        fragment.recyclerView.setPadding(0, insets.top,
                insets.right, insets.bottom);
    }
}
