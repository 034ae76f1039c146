/*
 * Reads site accounts from rows served under AccountUris. Loaders and direct queries address one
 * account by appending its id to the URI. readSite and readUser each turn the current row of an
 * account cursor into a bean. readUser gives null when the row has no user.
 */
package com.evdator.android.mbooru.storage;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.UserBean;
import com.evdator.android.mbooru.provider.AccountUris;

public class SiteUserDao {

    private static SiteUserDao instance;

    private Context appContext;

    private SiteUserDao(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The first caller's context fixes the instance, and later ones are ignored.
     */
    public static SiteUserDao getInstance(Context context) {
        if (instance == null) {
            synchronized (SiteUserDao.class) {
                if (instance == null) {
                    instance = new SiteUserDao(context);
                }
            }
        }
        return instance;
    }

    public Loader<Cursor> createSiteCursorLoader(long currentId) {
        // an id of 0 loads all accounts
        Uri currentUri = currentId != 0
                ? ContentUris.withAppendedId(AccountUris.accountUri, currentId)
                : AccountUris.accountUri;
        return new CursorLoader(appContext, currentUri, null, null, null, null);
    }

    /**
     * Unlike the loader, this always appends the id, so an id of 0 is not treated as all accounts.
     * The caller owns the cursor and must close it.
     */
    public Cursor querySiteCursor(long currentId) {
        Uri currentUri = ContentUris.withAppendedId(AccountUris.accountUri, currentId);
        return appContext.getContentResolver().query(currentUri, null, null, null, null);
    }

    /**
     * Uses the same column mapping as SiteDao.readSite and reads the cursor's current row, so the
     * caller positions it first.
     */
    public SiteBean readSite(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            return null;
        }

        long siteId = cursor.getLong(cursor.getColumnIndex("_id"));
        String siteName = cursor.getString(cursor.getColumnIndex("site_name"));
        String siteUrl = cursor.getString(cursor.getColumnIndex("site_url"));
        String hashKey = cursor.getString(cursor.getColumnIndex("hash_key"));
        int siteType = cursor.getInt(cursor.getColumnIndex("site_type"));

        SiteBean siteBean = new SiteBean();
        siteBean.setSite_id(siteId);
        siteBean.setSite_name(siteName);
        siteBean.setSite_url(siteUrl);
        siteBean.setHash_key(hashKey);
        siteBean.setSite_type(siteType);

        return siteBean;
    }

    public UserBean readUser(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            return null;
        }

        // All three columns are read before the check. The login name and password hash are
        // dropped when no user is set.
        long userId = cursor.getLong(cursor.getColumnIndex("user_id"));
        String loginName = cursor.getString(cursor.getColumnIndex("login_name"));
        String password_hash = cursor
                .getString(cursor.getColumnIndex("password_hash"));

        // a user id of 0 means no user is logged in
        if (userId != 0) {
            UserBean userBean = new UserBean();
            userBean.setId(userId);
            userBean.setLogin_name(loginName);
            userBean.setPassword_hash(password_hash);

            return userBean;
        }

        return null;
    }
}
