package com.evdator.android.mbooru.ui;

import android.support.v7.preference.Preference;

/**
 * Opens the confirmation dialog. The cache is cleared only after the user confirms there.
 */
class ClearCacheClickListener
    implements android.support.v7.preference.n
{
    final SettingsFragment owner;

    ClearCacheClickListener(SettingsFragment settingsfragment)
    {
        owner = settingsfragment;
    }

    /**
     * Returning true marks the click as handled.
     */
    public boolean a(Preference preference)
    {
        ClearCacheDialogFragment.newInstance().a(owner.n(), null);
        return true;
    }
}
