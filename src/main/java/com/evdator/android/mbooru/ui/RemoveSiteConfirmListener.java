/*
 * Handles the confirm button of RemoveSiteDialogFragment by casting the dialog's target fragment
 * to SiteDetailFragment and calling its syncSite, so the dialog must have been given such a
 * target.
 */
package com.evdator.android.mbooru.ui;

import android.content.DialogInterface;

class RemoveSiteConfirmListener implements DialogInterface.OnClickListener {
    final RemoveSiteDialogFragment dialog;
    RemoveSiteConfirmListener(RemoveSiteDialogFragment theDialog){dialog = theDialog;}

    /**
     * Which button was pressed is not checked.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((SiteDetailFragment)this.dialog.getTargetFragment()).syncSite();
    }
}
