/*
 * Builds the settings screen from R.xml.pref_general in onCreate, keeps each preference in a field
 * and fills summaries from AppPreferences. It also removes the post status, FAQ and rate entries
 * and attaches a separate click listener class to each action entry. The default SharedPreferences
 * are listened to from onAttach until onDetach: every change refreshes the summaries, and a change
 * to the system UI or toolbar background key is applied at once to the hosting MbooruActivity.
 * When the activity is created, SaveService is started with ACTION_CALC_CACHE_SIZE.
 * UPDATE_REQUEST_TAG is the Volley tag under which the update entry's listener queues and cancels
 * its request.
 */
package com.evdator.android.mbooru.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.view.View;

import com.evdator.android.common.insets.InsetsHelper;
import com.evdator.android.mbooru.MbooruActivity;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.service.SaveService;
import com.evdator.android.mbooru.utils.AppPreferences;
import toolbox.utils.AppUtils;
import toolbox.utils.FileUtils;

public class SettingsFragment extends android.support.v7.preference.PreferenceFragmentCompat
    implements android.content.SharedPreferences.OnSharedPreferenceChangeListener
{

    /**
     * A plain Object compares by identity, so only code that holds this exact instance can cancel
     * requests under it; being static, it is shared by every instance of this fragment.
     */
    static final Object UPDATE_REQUEST_TAG = new Object();
    private Preference authorPref;
    private Preference cacheSizePref;
    private Preference changelogPref;
    private Preference clearCachePref;
    private Preference faqPref;
    private Preference feedbackPref;
    private Preference licensesPref;
    private Preference postColumnLandPref;
    private Preference postColumnPortPref;
    private Preference postLimitPref;
    private Preference postStatusPref;
    private Preference ratePref;
    private Preference systemUiPref;
    private Preference toolbarPref;
    private Preference updatePref;

    public SettingsFragment()
    {
    }

    public static SettingsFragment newInstance()
    {
        SettingsFragment settingsfragment = new SettingsFragment();
        settingsfragment.setArguments(new Bundle());
        return settingsfragment;
    }

    /**
     * Removes a preference from the category with key categoryKey. Does nothing if either the
     * category or the preference is missing.
     */
    private void removePreference(String categoryKey, Preference preference)
    {
        PreferenceCategory preferencecategory = (PreferenceCategory)findPreference(categoryKey);
        if(preferencecategory != null && preference != null)
            preferencecategory.removePreference(preference);
    }

    /**
     * The null check makes calls before onCreate's lookups do nothing. Only postLimitPref is
     * checked, so the other three preferences must be found whenever it is.
     */
    private void updateSummaries()
    {
        if(postLimitPref != null)
        {
            postLimitPref.setSummary(String.valueOf(AppPreferences.getPostLimit(getActivity())));
            // The stored maximum is shown with a fixed unit suffix, for example 100 becomes "100
            // MB".
            cacheSizePref.setSummary(AppPreferences.getCacheMaxSize(getActivity()) + " MB");
            // The stored cache size is formatted by FileUtils.formatSize. The summary is refreshed
            // whenever any shared preference changes.
            clearCachePref.setSummary(FileUtils.formatSize(AppPreferences.getCacheSize(getActivity())));
            // The changelog entry shows the installed version name.
            changelogPref.setSummary(AppUtils.getVersionName(getActivity()));
        }
    }

    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Paired with the unregister call in onDetach(), so changes made between the two reach
        // onSharedPreferenceChanged.
        android.support.v7.preference.PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(this);
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // The hierarchy must be loaded before the findPreference calls below, or they would all
        // return null.
        addPreferencesFromResource(R.xml.pref_general);
        systemUiPref = findPreference(getString(R.string.pref_key_system_ui));
        toolbarPref = findPreference(getString(R.string.pref_key_toolbar_background));
        postLimitPref = findPreference(getString(R.string.pref_key_post_limit));
        postStatusPref = findPreference(getString(R.string.pref_key_post_status));
        postColumnPortPref = findPreference(getString(R.string.pref_key_post_column_port));
        postColumnLandPref = findPreference(getString(R.string.pref_key_post_column_land));
        cacheSizePref = findPreference(getString(R.string.pref_key_cache_max_size));
        clearCachePref = findPreference(getString(R.string.pref_key_clear_cache));
        licensesPref = findPreference(getString(R.string.pref_key_licenses));
        faqPref = findPreference(getString(R.string.pref_key_faq));
        ratePref = findPreference(getString(R.string.pref_key_rate));
        feedbackPref = findPreference(getString(R.string.pref_key_feedback));
        authorPref = findPreference(getString(R.string.pref_key_author));
        changelogPref = findPreference(getString(R.string.pref_key_changelog));
        updatePref = findPreference(getString(R.string.pref_key_update));
        // Summaries are filled here once; after that, only onSharedPreferenceChanged refreshes
        // them.
        updateSummaries();
        // Removal only detaches these entries from their categories; the fields keep the
        // references, so the listener calls below still have objects to use.
        removePreference(getString(R.string.pref_key_post), postStatusPref);
        removePreference(getString(R.string.pref_key_about), faqPref);
        removePreference(getString(R.string.pref_key_about), ratePref);
        // System UI and toolbar background settings are usable only on API 21 and later; on older
        // versions they stay listed but disabled.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            systemUiPref.setEnabled(true);
            toolbarPref.setEnabled(true);
        } else
        {
            systemUiPref.setEnabled(false);
            toolbarPref.setEnabled(false);
        }
        // Each listener gets this fragment so it can reach the activity, string resources and
        // fragment manager when tapped.
        clearCachePref.setOnPreferenceClickListener(new ClearCacheClickListener(this));
        changelogPref.setOnPreferenceClickListener(new ChangelogClickListener(this));
        licensesPref.setOnPreferenceClickListener(new LicensesClickListener(this));
        faqPref.setOnPreferenceClickListener(new FaqClickListener(this));
        ratePref.setOnPreferenceClickListener(new RateClickListener(this));
        feedbackPref.setOnPreferenceClickListener(new FeedbackClickListener(this));
        authorPref.setOnPreferenceClickListener(new AuthorClickListener(this));
        updatePref.setOnPreferenceClickListener(new UpdateClickListener(this));
    }

    /**
     * Required by PreferenceFragmentCompat; it is left empty because onCreate loads the preference
     * XML itself.
     */
    public void onCreatePreferences(Bundle bundle, String rootKey)
    {
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // The insets callback is given the created view together with this fragment.
        InsetsHelper.from(getActivity()).addCallback(true, new SettingsInsetsListener(this, view));
    }

    public void onDetach()
    {
        super.onDetach();
        android.support.v7.preference.PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
    }

    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        // A cache-size calculation is requested each time the activity is created.
        getActivity().startService((new Intent(getActivity(), SaveService.class)).setAction(SaveService.ACTION_CALC_CACHE_SIZE));
    }

    /**
     * Any key refreshes all four summaries. Only the system UI and toolbar background keys are
     * also pushed to the activity, which must be an MbooruActivity or the cast fails.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String key)
    {
        updateSummaries();
        if(getString(R.string.pref_key_system_ui).equals(key))
            ((MbooruActivity)getActivity()).applySystemUi(AppPreferences.getSystemUi(getActivity()));
        else
        if(getString(R.string.pref_key_toolbar_background).equals(key))
            ((MbooruActivity)getActivity()).applyToolbarBackground(AppPreferences.getToolbarBackground(getActivity()));
    }
}
