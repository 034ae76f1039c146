/*
 * Forces the dialog's soft keyboard to show whenever the watched view gains focus.
 */
package com.evdator.android.mbooru.ui;

import android.view.View;
import android.view.WindowManager;

/* package */ class SoftInputFocusListener implements View.OnFocusChangeListener {

    SoftInputFocusListener(AddTagDialogFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus changes nothing, so the mode set here stays in force afterwards.
        if (hasFocus) {
            controller.getDialog()
                    .getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    final AddTagDialogFragment controller;
}
