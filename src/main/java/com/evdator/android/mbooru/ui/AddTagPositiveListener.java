/*
 * Forwards the dialog's OK button to AddTagDialogFragment.submitTag, which saves the typed tag in
 * the target fragment.
 */
package com.evdator.android.mbooru.ui;

import android.content.DialogInterface;

class AddTagPositiveListener implements DialogInterface.OnClickListener {
    final AddTagDialogFragment dialog;
    AddTagPositiveListener(AddTagDialogFragment theDialog){dialog = theDialog;}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uses the field, not the DialogInterface parameter that has the same name.
        this.dialog.submitTag();
    }
}
