package com.evdator.android.mbooru.ui;

import android.support.v7.preference.Preference;

import com.evdator.android.mbooru.R;
import toolbox.dialog.HtmlDialogFragment;

/**
 * Shows the bundled licenses.html in an HTML dialog titled with the licenses preference title.
 */
class LicensesClickListener
    implements android.support.v7.preference.n
{
    final SettingsFragment owner;

    LicensesClickListener(SettingsFragment settingsfragment)
    {
        owner = settingsfragment;
    }

    /**
     * Returning true marks the click as handled, so no default preference action follows.
     */
    public boolean a(Preference preference)
    {
        HtmlDialogFragment.newInstance(owner.c(R.string.pref_title_licenses), "licenses.html").a(owner.n(), null);
        return true;
    }
}
