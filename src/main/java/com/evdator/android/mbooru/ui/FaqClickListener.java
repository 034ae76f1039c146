/*
 * Listener for the FAQ preference; it reports the click as handled and starts nothing.
 */
package com.evdator.android.mbooru.ui;

import android.support.v7.preference.Preference;

class FaqClickListener
    implements Preference.OnPreferenceClickListener
{
    final SettingsFragment owner;

    FaqClickListener(SettingsFragment settingsfragment)
    {
        owner = settingsfragment;
    }

    public boolean onPreferenceClick(Preference preference)
    {
        return true;
    }
}
