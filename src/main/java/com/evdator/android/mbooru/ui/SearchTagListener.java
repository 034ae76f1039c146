/*
 * Handles the dialog's neutral button: it takes and clears the typed text and, when that text is
 * not blank, asks the target PostSearchFragment to search for the tag instead of saving it.
 */
package com.evdator.android.mbooru.ui;

import android.content.DialogInterface;

class SearchTagListener implements DialogInterface.OnClickListener {
    final AddTagDialogFragment dialog;
    SearchTagListener(AddTagDialogFragment theDialog){dialog = theDialog;}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        PostSearchFragment fragment = (PostSearchFragment) this.dialog.getTargetFragment();
        String inputText = this.dialog.takeInputText();
        if (inputText != null) {
            fragment.searchTag(inputText);
        }
    }
}
