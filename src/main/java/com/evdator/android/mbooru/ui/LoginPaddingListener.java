/*
 * Applies the window insets as padding on all four sides of the login form container each time the
 * insets change.
 */
package com.evdator.android.mbooru.ui;

import android.graphics.Rect;

import com.evdator.android.common.insets.InsetsCallback;

class LoginPaddingListener implements InsetsCallback {
    final LoginFragment loginFragment;

    LoginPaddingListener(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public void onInsetsChanged(Rect insets) {
        loginFragment.container.setPadding(insets.left,
                insets.top, insets.right, insets.bottom);
    }
}
