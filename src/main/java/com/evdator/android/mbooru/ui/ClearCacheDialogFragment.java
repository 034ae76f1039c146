package com.evdator.android.mbooru.ui;

import android.app.Dialog;
import android.os.Bundle;

import com.evdator.android.mbooru.R;

/**
 * Confirmation dialog for clearing the cache. OK hands off to ClearCacheConfirmListener, and
 * cancel has no listener.
 */
public class ClearCacheDialogFragment extends android.support.v4.b.y
{

    private android.support.v7.a.ae alertDialog;

    public ClearCacheDialogFragment()
    {
    }

    public static ClearCacheDialogFragment newInstance()
    {
        ClearCacheDialogFragment clearcachedialogfragment = new ClearCacheDialogFragment();
        clearcachedialogfragment.g(new Bundle());
        return clearcachedialogfragment;
    }

    public Dialog c(Bundle bundle)
    {
        android.support.v7.a.af af1 = new android.support.v7.a.af(l());
        af1.b(R.string.clear_cache_msg);
        af1.a(R.string.ok, new ClearCacheConfirmListener(this));
        af1.b(R.string.cancel, null);
        // The built dialog is kept in alertDialog and is also the value returned.
        alertDialog = af1.b();
        return alertDialog;
    }
}
