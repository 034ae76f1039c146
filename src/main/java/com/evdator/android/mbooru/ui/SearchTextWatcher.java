/*
 * Turns the typed text into the lowercase search argument for suggestion loader 1 and restarts
 * that loader on each change.
 */
package com.evdator.android.mbooru.ui;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
    SearchTextWatcher(AddTagDialogFragment controller) {
        this.controller = controller;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For example, "-Cat" searches "cat" while "Cat" also searches "cat"; an empty field or a
        // lone "-" returns early and starts no load.
        if (s.length() > 1 && s.charAt(0) == '-') {
            // strip the exclude prefix before searching
            controller.userArg = s.subSequence(1, s.length()).toString().toLowerCase();
        } else if (s.length() > 0 && s.charAt(0) != '-') {
            controller.userArg = s.toString().toLowerCase();
        } else {
            // nothing to search
            return;
        }
        // The old loader is destroyed first, so restartLoader creates a new one that reads the
        // updated userArg.
        controller.getLoaderManager().destroyLoader(1);
        controller.getLoaderManager().restartLoader(1, null, controller.cursorCallbacks);
    }

    final AddTagDialogFragment controller;
}
