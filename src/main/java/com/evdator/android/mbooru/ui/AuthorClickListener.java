package com.evdator.android.mbooru.ui;

import android.support.v7.preference.Preference;

import toolbox.utils.IntentUtils;

/**
 * Uses the same mailto target and subject as the feedback entry.
 */
class AuthorClickListener
    implements android.support.v7.preference.n
{
    final SettingsFragment owner;

    AuthorClickListener(SettingsFragment settingsfragment)
    {
        owner = settingsfragment;
    }

    public boolean a(Preference preference)
    {
        IntentUtils.sendEmail(owner.l(), "mailto:feedback@mail.example?subject=Mbooru Feedback");
        return true;
    }
}
