package com.evdator.android.mbooru.ui;

import android.graphics.Rect;
import android.view.View;

import com.evdator.android.common.insets.InsetsCallback;

class InsetsPaddingListener implements InsetsCallback {

    final View view;
    final PostDetailTagsFragment fragment;

    InsetsPaddingListener(PostDetailTagsFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    /**
     * Pads the root by the insets. In page mode the top inset is dropped.
     */
    @Override
    public void onInsetsChanged(Rect rect) {
        int paddingTop = rect.top;
        if (fragment.host.isPageMode()) {
            paddingTop = 0;
        }
        view.setPadding(0, paddingTop, 0, rect.bottom);
    }
}
