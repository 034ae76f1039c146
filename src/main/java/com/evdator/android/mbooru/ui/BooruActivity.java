package com.evdator.android.mbooru.ui;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.UserBean;

/**
 * A screen of one site and user, both given by the intent extras "extra_site" and "extra_user".
 * They stay for the screen's life, so registered callbacks are never called.
 */
public abstract class BooruActivity extends AppCompatActivity implements SiteUserProvider {
    protected Toolbar toolbar;
    protected ActionBar actionBarHelper;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            actionBarHelper = getSupportActionBar();
            actionBarHelper.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showToolbar() {
        toolbar.setVisibility(View.VISIBLE);
    }

    public void hideToolbar() {
        toolbar.setVisibility(View.GONE);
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

    @Override
    public void removeCallback(OnSiteUserChangedListener callback) {
    }
}
