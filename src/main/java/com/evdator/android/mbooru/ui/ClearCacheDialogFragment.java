/*
 * Confirmation dialog that is shown before the cache is cleared. It builds an AlertDialog with the
 * clear-cache message, an OK button wired to ClearCacheConfirmListener and a Cancel button, and it
 * keeps the dialog it built in alertDialog.
 */
package com.evdator.android.mbooru.ui;

import android.app.Dialog;
import android.os.Bundle;

import com.evdator.android.mbooru.R;

public class ClearCacheDialogFragment extends android.support.v4.app.DialogFragment
{

    private android.support.v7.app.AlertDialog alertDialog;

    public ClearCacheDialogFragment()
    {
    }

    public static ClearCacheDialogFragment newInstance()
    {
        ClearCacheDialogFragment clearcachedialogfragment = new ClearCacheDialogFragment();
        clearcachedialogfragment.setArguments(new Bundle());
        return clearcachedialogfragment;
    }

    public Dialog onCreateDialog(Bundle bundle)
    {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.clear_cache_msg);
        builder.setPositiveButton(R.string.ok, new ClearCacheConfirmListener(this));
        // A null listener means Cancel only dismisses the dialog, and no service is started.
        builder.setNegativeButton(R.string.cancel, null);
        alertDialog = builder.create();
        return alertDialog;
    }
}
