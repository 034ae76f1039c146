package com.evdator.android.mbooru.ui;

import android.support.v7.preference.Preference;

class FaqClickListener
    implements android.support.v7.preference.n
{
    final SettingsFragment owner;

    FaqClickListener(SettingsFragment settingsfragment)
    {
        owner = settingsfragment;
    }

    /**
     * Takes no action: the click is consumed and nothing is shown.
     */
    public boolean a(Preference preference)
    {
        return true;
    }
}
