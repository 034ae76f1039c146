/*
 * Saves and deletes user accounts per site through the content provider at UserUri.CONTENT_URI.
 * One lazily created instance keeps only the application context, so callers may pass any context.
 * saveUser turns the user into columns and tags the row with the site's id; deleteUser removes
 * every row for that site id.
 */
package com.evdator.android.mbooru.storage;

import android.content.ContentValues;
import android.content.Context;

import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.UserBean;
import com.evdator.android.mbooru.provider.UserUri;

public class UserStore {
    private static UserStore instance;
    private Context context;

    private UserStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UserStore getInstance(Context context) {
        if (instance == null) {
            synchronized (UserStore.class) {
                if (instance == null) instance = new UserStore(context);
            }
        }
        return instance;
    }

    public void saveUser(SiteBean site, UserBean user) {
        ContentValues values = userToValues(user);
        // The site id is stored as its decimal string, the same form deleteUser binds in its where
        // clause.
        values.put("site_id", String.valueOf(site.getSite_id()));
        context.getContentResolver().insert(UserUri.CONTENT_URI, values);
    }

    public void deleteUser(SiteBean site) {
        String where = "site_id = ?";
        String[] selectionArgs = new String[]{String.valueOf(site.getSite_id())};
        context.getContentResolver().delete(UserUri.CONTENT_URI, where, selectionArgs);
    }

    public ContentValues userToValues(UserBean user) {
        ContentValues values = new ContentValues();
        values.put("login_name", user.getLogin_name());
        values.put("user_id", user.getId());
        values.put("password", user.getPassword());
        values.put("password_hash", user.getPassword_hash());
        return values;
    }
}
