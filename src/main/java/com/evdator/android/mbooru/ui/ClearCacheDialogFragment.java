package com.evdator.android.mbooru.ui;

import android.app.Dialog;
import android.os.Bundle;

import com.evdator.android.mbooru.R;

/**
 * Confirmation dialog for clearing the cache. OK hands off to ClearCacheConfirmListener, and
 * cancel has no listener.
 */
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
        android.support.v7.app.AlertDialog.Builder af1 = new android.support.v7.app.AlertDialog.Builder(getActivity());
        af1.setMessage(R.string.clear_cache_msg);
        af1.setPositiveButton(R.string.ok, new ClearCacheConfirmListener(this));
        af1.setNegativeButton(R.string.cancel, null);
        // The built dialog is kept in alertDialog and is also the value returned.
        alertDialog = af1.create();
        return alertDialog;
    }
}
