/*
 * Pads the user panel by the reported insets on each change.
 */
package com.evdator.android.mbooru.ui;

import android.graphics.Rect;

import com.evdator.android.common.insets.InsetsCallback;

class UserInsetsListener implements InsetsCallback {
    final UserInfoFragment fragment;

    UserInsetsListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInsetsChanged(Rect insets) {
        fragment.container.setPadding(insets.left, insets.top, insets.right, insets.bottom);
    }
}
