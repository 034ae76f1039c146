/*
 * Gives toolbar activities a site and user read from the intent extras on every call, and lets
 * them show or hide the toolbar. Change listeners are accepted but never stored.
 */
package com.evdator.android.mbooru.ui;

import android.support.v7.app.ActionBar;
import android.view.View;

import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.UserBean;

/**
 * A screen of one site and user, both given by the intent extras "extra_site" and "extra_user".
 * They stay for the screen's life, so registered callbacks are never called.
 */
public abstract class BooruActivity extends ToolbarActivity implements SiteUserProvider {
    protected ActionBar actionBarHelper;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // actionBarHelper stays null until setContentView runs.
        actionBarHelper = getSupportActionBar();
    }

    public void showToolbar() {
        getToolbar().setVisibility(View.VISIBLE);
    }

    public void hideToolbar() {
        getToolbar().setVisibility(View.GONE);
    }

    @Override
    public SiteBean getSite() {
        return getIntent().getParcelableExtra("extra_site");
    }

    @Override
    public UserBean getCurrentUser() {
        return getIntent().getParcelableExtra("extra_user");
    }

    @Override
    public void addCallback(OnSiteUserChangedListener callback) {
    }

    /**
     * Nothing was stored by addCallback, so there is nothing to remove.
     */
    @Override
    public void removeCallback(OnSiteUserChangedListener callback) {
    }
}
