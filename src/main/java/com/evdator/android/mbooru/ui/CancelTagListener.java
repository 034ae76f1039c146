/*
 * Handles the dialog's cancel button by doing nothing: AlertDialog dismisses itself and the typed
 * text is never sent.
 */
package com.evdator.android.mbooru.ui;

import android.content.DialogInterface;

class CancelTagListener implements DialogInterface.OnClickListener {
    final AddTagDialogFragment dialog;
    CancelTagListener(AddTagDialogFragment theDialog){dialog = theDialog;}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing!
    }
}
