/*
 * Positive-button handler of ClearCacheDialogFragment that asks SaveService to clear the cache.
 */
package com.evdator.android.mbooru.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.evdator.android.mbooru.service.SaveService;

class ClearCacheConfirmListener
    implements android.content.DialogInterface.OnClickListener
{
    final ClearCacheDialogFragment owner;

    ClearCacheConfirmListener(ClearCacheDialogFragment clearcachedialogfragment)
    {
        owner = clearcachedialogfragment;
    }

    /**
     * This runs only on OK, because the dialog gives this listener to setPositiveButton alone.
     */
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // The intent goes through the dialog's activity, so the dialog must still be attached when
        // the button is pressed.
        Intent intent = new Intent(owner.getActivity(), SaveService.class);
        intent.setAction(SaveService.ACTION_CLEAR_CACHE);
        owner.getActivity().startService(intent);
    }
}
