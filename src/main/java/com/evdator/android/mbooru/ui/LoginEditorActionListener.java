/*
 * Starts a login attempt on any editor action from the attached field, whatever the action id or
 * key event, and returns true so the action counts as handled.
 */
package com.evdator.android.mbooru.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final LoginFragment loginFragment;

    LoginEditorActionListener(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        loginFragment.attemptLogin();
        return true;
    }
}
