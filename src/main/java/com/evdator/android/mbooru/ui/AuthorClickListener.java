/*
 * Handles a tap on the author preference by passing the owning SettingsFragment's activity and a
 * mailto URI with a preset subject to IntentUtils.sendEmail, then reports the click as handled.
 */
package com.evdator.android.mbooru.ui;

import android.support.v7.preference.Preference;

import toolbox.utils.IntentUtils;

class AuthorClickListener
    implements Preference.OnPreferenceClickListener
{
    final SettingsFragment owner;

    AuthorClickListener(SettingsFragment settingsfragment)
    {
        owner = settingsfragment;
    }

    public boolean onPreferenceClick(Preference preference)
    {
        IntentUtils.sendEmail(owner.getActivity(), "mailto:feedback@mail.example?subject=Mbooru Feedback");
        return true;
    }
}
