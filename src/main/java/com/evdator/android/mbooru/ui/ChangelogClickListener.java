/*
 * Handles a tap on the changelog preference by showing an HtmlDialogFragment. The dialog is titled
 * with the changelog title string, is given the file name "changelog.html", and is shown through
 * the owning SettingsFragment's fragment manager without a tag.
 */
package com.evdator.android.mbooru.ui;

import android.support.v7.preference.Preference;

import com.evdator.android.mbooru.R;
import toolbox.dialog.HtmlDialogFragment;

class ChangelogClickListener
    implements Preference.OnPreferenceClickListener
{
    final SettingsFragment owner;

    ChangelogClickListener(SettingsFragment settingsfragment)
    {
        owner = settingsfragment;
    }

    public boolean onPreferenceClick(Preference preference)
    {
        HtmlDialogFragment.newInstance(owner.getString(R.string.pref_title_changelog), "changelog.html").show(owner.getFragmentManager(), null);
        return true;
    }
}
