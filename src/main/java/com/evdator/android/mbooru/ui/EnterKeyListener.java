/*
 * Hides the soft keyboard and submits the tag in the owning AddTagDialogFragment when Enter is
 * pressed in a view.
 */
package com.evdator.android.mbooru.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class EnterKeyListener implements View.OnKeyListener {
    EnterKeyListener(AddTagDialogFragment controller) {
        this.controller = controller;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down half of Enter is handled, so a single press submits once; the matching
        // key-up and other keys return false and reach the view's default handling.
        if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            InputMethodManager imm = (InputMethodManager) controller.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            controller.submitTag();
            return true;
        }
        return false;
    }

    final AddTagDialogFragment controller;
}
