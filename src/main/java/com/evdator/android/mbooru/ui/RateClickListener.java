/*
 * Handles a tap on the rate preference by passing the owning SettingsFragment's activity to
 * IntentUtils.openAppPage and reporting the click as handled.
 */
package com.evdator.android.mbooru.ui;

import android.support.v7.preference.Preference;

import toolbox.utils.IntentUtils;

class RateClickListener
    implements Preference.OnPreferenceClickListener
{
    final SettingsFragment owner;

    RateClickListener(SettingsFragment settingsfragment)
    {
        owner = settingsfragment;
    }

    public boolean onPreferenceClick(Preference preference)
    {
        IntentUtils.openAppPage(owner.getActivity());
        return true;
    }
}
