/*
 * Sets up a site screen from its intent, then keeps the current user in step with the stored
 * account. A loader over the site's account rows reports each change, and onLoadFinished reads the
 * first row into a UserBean. Only when the user differs does onLoginResult store it and notify the
 * registered listeners. Fragments reach the site and user through the SiteUserProvider methods and
 * register for changes with addCallback.
 */
package com.evdator.android.mbooru.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;

import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.UserBean;
import com.evdator.android.mbooru.storage.SiteUserDao;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of one site, given by the intent extras "extra_site" and "extra_user". It watches the
 * `account` rows and calls onLoginResult whenever the site's stored user changes.
 */
public abstract class BaseSiteActivity extends AppCompatActivity implements SiteUserProvider,
        LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Kept in the order they were added. add does not check for duplicates, so a listener added
     * twice is called twice.
     */
    private final List<OnSiteUserChangedListener> callbacks = new ArrayList<>();
    private SiteBean site;
    private UserBean user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        site = getIntent().getParcelableExtra("extra_site");
        user = getIntent().getParcelableExtra("extra_user");
        // Without a site no loader starts, so the user from the intent stays as it is.
        if (site != null) {
            getSupportLoaderManager().initLoader(0, null, this);
        }
    }

    /**
     * Stores the user and tells the registered callbacks; user is null when nobody is logged in.
     */
    protected void onLoginResult(SiteBean site, UserBean user) {
        this.user = user;
        // Iterates over a copy, so a listener may add or remove callbacks during the call without
        // a ConcurrentModificationException.
        for (OnSiteUserChangedListener callback : new ArrayList<>(callbacks)) {
            callback.onSiteUserChanged(site, user);
        }
    }

    @Override
    public SiteBean getSite() {
        return site;
    }

    @Override
    public UserBean getCurrentUser() {
        return user;
    }

    @Override
    public void addCallback(OnSiteUserChangedListener callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeCallback(OnSiteUserChangedListener callback) {
        callbacks.remove(callback);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Reached only after initLoader, which runs only when site is non-null.
        return SiteUserDao.getInstance(this).createSiteCursorLoader(site.getSite_id());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Only the first row is read; a null or empty cursor means no user.
        UserBean newUser = cursor != null && cursor.moveToFirst()
                ? SiteUserDao.getInstance(this).readUser(cursor) : null;
        // Example: a stored id of 5 and a loaded id of 5 count as the same user even if other
        // fields changed, so no callback fires. Going from null to a user, or from a user to null,
        // always fires.
        boolean sameUser = user == null ? newUser == null
                : newUser != null && user.getId() == newUser.getId();
        if (!sameUser) {
            onLoginResult(site, newUser);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
