/*
 * Builds a confirmation alert for removing a site. OK runs RemoveSiteConfirmListener, which acts
 * on the target fragment, and cancel has a null listener, so it only closes the dialog; callers
 * must set a SiteDetailFragment as target before showing it.
 */
package com.evdator.android.mbooru.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.evdator.android.mbooru.R;

public class RemoveSiteDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(getString(R.string.title_remove_site));
        dialog.setMessage(R.string.remove_site_msg);
        dialog.setPositiveButton(R.string.ok, new RemoveSiteConfirmListener(this));
        dialog.setNegativeButton(R.string.cancel, null);
        return dialog.create();
    }
}
