package com.evdator.android.mbooru.ui;

import android.support.v7.preference.Preference;

import com.evdator.android.mbooru.utils.UpdateHelper;
import com.evdator.android.mbooru.utils.volley.RequestManager;

class UpdateClickListener
    implements Preference.OnPreferenceClickListener
{
    final SettingsFragment owner;

    UpdateClickListener(SettingsFragment settingsfragment)
    {
        owner = settingsfragment;
    }

    public boolean onPreferenceClick(Preference preference)
    {
        // Cancelling by UPDATE_REQUEST_TAG first means repeated taps leave at most one update check
        // queued under that tag.
        RequestManager.cancelAll(SettingsFragment.UPDATE_REQUEST_TAG);
        // A result goes to UpdateResponseListener, and a failure goes to UpdateErrorListener,
        // which ignores it.
        RequestManager.addToRequestQueue(UpdateHelper.fetchLatestRelease(new UpdateResponseListener(this), new UpdateErrorListener(this)), SettingsFragment.UPDATE_REQUEST_TAG);
        return true;
    }
}
