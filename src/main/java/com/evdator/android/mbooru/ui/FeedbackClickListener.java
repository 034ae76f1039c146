package com.evdator.android.mbooru.ui;

import android.support.v7.preference.Preference;

import toolbox.utils.IntentUtils;

/**
 * Starts a mailto compose with a fixed subject, then consumes the click.
 */
class FeedbackClickListener
    implements android.support.v7.preference.n
{
    final SettingsFragment owner;

    FeedbackClickListener(SettingsFragment settingsfragment)
    {
        owner = settingsfragment;
    }

    public boolean a(Preference preference)
    {
        IntentUtils.sendEmail(owner.l(), "mailto:feedback@mail.example?subject=Mbooru Feedback");
        return true;
    }
}
