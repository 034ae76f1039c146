/*
 * Runs a similar-tag search for the dialog's site and userArg when posted to the dialog's handler;
 * onDestroy removes it if it is still pending.
 */
package com.evdator.android.mbooru.ui;

class SearchRunnable implements Runnable {
    final AddTagDialogFragment dialog;
    SearchRunnable(AddTagDialogFragment theDialog){dialog = theDialog;}
    @Override
    public void run() {
        dialog.searchSimilarTags(dialog.site, dialog.userArg);
    }
}
