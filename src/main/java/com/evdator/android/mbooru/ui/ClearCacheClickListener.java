/*
 * Handles a tap on the clear-cache preference by showing a ClearCacheDialogFragment through the
 * owning SettingsFragment's fragment manager, without a tag.
 */
package com.evdator.android.mbooru.ui;

import android.support.v7.preference.Preference;

class ClearCacheClickListener
    implements Preference.OnPreferenceClickListener
{
    final SettingsFragment owner;

    ClearCacheClickListener(SettingsFragment settingsfragment)
    {
        owner = settingsfragment;
    }

    public boolean onPreferenceClick(Preference preference)
    {
        ClearCacheDialogFragment.newInstance().show(owner.getFragmentManager(), null);
        return true;
    }
}
