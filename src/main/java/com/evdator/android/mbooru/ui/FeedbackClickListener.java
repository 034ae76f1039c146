/*
 * Handles a tap on the feedback preference by passing the owning fragment's activity and a mailto
 * URI with a preset subject to IntentUtils.sendEmail.
 */
package com.evdator.android.mbooru.ui;

import android.support.v7.preference.Preference;

import toolbox.utils.IntentUtils;

class FeedbackClickListener
    implements Preference.OnPreferenceClickListener
{
    final SettingsFragment owner;

    FeedbackClickListener(SettingsFragment settingsfragment)
    {
        owner = settingsfragment;
    }

    public boolean onPreferenceClick(Preference preference)
    {
        IntentUtils.sendEmail(owner.getActivity(), "mailto:feedback@mail.example?subject=Mbooru Feedback");
        return true;
    }
}
