/*
 * Shows one of two editing screens, chosen by the intent action. One lists default site sources
 * and the other edits a single site passed as an extra. The static factories build the matching
 * intents, so callers don't need to assemble actions and extras by hand.
 */
package com.evdator.android.mbooru.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.bean.SiteBean;

import toolbox.utils.IntentNames;

public class SiteEditActivity extends ToolbarActivity
        {
    public static final String ACTION_ADD_SITE_CUSTOM = IntentNames.getActionName(SiteEditActivity.class, "ACTION_ADD_SITE_CUSTOM");
    public static final String ACTION_ADD_SITE_DEFAULTS = IntentNames.getActionName(SiteEditActivity.class, "ACTION_ADD_SITE_DEFAULTS");
    public static final String EXTRA_SITE = IntentNames.getExtraName(SiteEditActivity.class, "EXTRA_SITE");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_edit);

        // The fragment is added only on first creation, since the fragment manager restores it
        // afterwards.
        if (savedInstanceState == null) {

            Fragment fragment = null;

            String action = getIntent().getAction();

            // The intent must carry one of the two actions; any other non-null action throws
            // IllegalArgumentException, and a missing action fails on equals.
            if (action.equals(ACTION_ADD_SITE_DEFAULTS)) {
                fragment = SiteSourcesFragment.newInstance();
            } else if (action.equals(ACTION_ADD_SITE_CUSTOM)) {
                SiteBean site = getIntent().getParcelableExtra(EXTRA_SITE);
                fragment = SiteEditFragment.newInstance(site);
            } else {
                throw new IllegalArgumentException();
            }
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_frame, fragment)
                    .commit();

        }

        // The close icon and cancel listener are set on every creation because the toolbar view is
        // rebuilt each time.
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
            toolbar.setNavigationOnClickListener(new SiteEditCancelListener(this));
        }


    }

    /**
     * Builds an intent that opens the custom editor for the given site.
     */
    public static Intent createEditIntent(Context context, SiteBean site) {
        Intent intent = new Intent(context, SiteEditActivity.class);
        intent.setAction(ACTION_ADD_SITE_CUSTOM);
        intent.putExtra(SiteEditActivity.EXTRA_SITE, site);
        return intent;
    }

    /**
     * Builds an intent that opens the default-sources list; it carries no site extra.
     */
    public static Intent createAddDefaultsIntent(Context context) {
        Intent intent = new Intent(context, SiteEditActivity.class);
        intent.setAction(ACTION_ADD_SITE_DEFAULTS);
        return intent;
    }
}
