/*
 * Stores the configured sites in a content provider, one row per site with name, URL, type and
 * hash key columns. toContentValues and readSite map a SiteBean to and from a row. The row _id
 * becomes the site id that the other storage classes write into their site column. One shared
 * instance is handed out by getInstance.
 */
package com.evdator.android.mbooru.storage;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.provider.MbooruContract;
import com.evdator.android.mbooru.provider.SiteUri;

import java.util.ArrayList;

public class SiteDao {

    private static SiteDao instance;

    private Context appContext;

    private SiteDao(Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }

    /**
     * The first caller's context fixes the instance, and later contexts are ignored.
     */
    public static SiteDao getInstance(Context appContext) {
        if (instance == null) {
            synchronized (SiteDao.class) {
                if (instance == null) {
                    instance = new SiteDao(appContext);
                }
            }
        }
        return instance;
    }

    public void insertSite(SiteBean siteBean) {
        ContentValues cv = toContentValues(siteBean);
        appContext.getContentResolver().insert(SiteUri.CONTENT_URI, cv);
    }

    /**
     * Removes only the site row, selected by _id. Rows elsewhere that carry this site id are not
     * touched here.
     */
    public void deleteSite(SiteBean siteBean) {
        String[] selectionArgs = new String[]{String.valueOf(siteBean.getSite_id())};
        appContext.getContentResolver()
                .delete(SiteUri.CONTENT_URI, "_id = ?",
                        selectionArgs);
    }

    /**
     * The site row is updated in place, so it keeps its id and the rows stored with this site id
     * (users, cached posts, search tags, wallpaper sources) stay tied to it. newSiteBean is
     * changed in place.
     */
    public void replaceSite(SiteBean oldSiteBean, SiteBean newSiteBean) {
        // the new site takes over the id of the old one
        String[] selectionArgs = new String[]{String.valueOf(oldSiteBean.getSite_id())};
        // Setting the id first means the caller's bean matches the stored row once the update has
        // run.
        newSiteBean.setSite_id(oldSiteBean.getSite_id());
        ContentValues cv = toContentValues(newSiteBean);
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newUpdate(SiteUri.CONTENT_URI)
                .withSelection("_id = ?", selectionArgs).withValues(cv).build());
        try {
            appContext.getContentResolver().applyBatch(MbooruContract.contentUri.getAuthority(), operations);
        } catch (RemoteException | OperationApplicationException e) {

        }
    }

    /**
     * Reads the cursor's current row, so the caller positions it first. A null or empty cursor
     * gives null.
     */
    public SiteBean readSite(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            return null;
        }

        // The row _id becomes the bean's site id.
        long _id = cursor.getLong(cursor.getColumnIndex("_id"));
        String site_name = cursor.getString(cursor.getColumnIndex("site_name"));
        String site_url = cursor.getString(cursor.getColumnIndex("site_url"));
        String hash_key = cursor.getString(cursor.getColumnIndex("hash_key"));
        int site_type = cursor.getInt(cursor.getColumnIndex("site_type"));

        SiteBean siteBean = new SiteBean();

        siteBean.setSite_id(_id);
        siteBean.setSite_name(site_name);
        siteBean.setSite_url(site_url);
        siteBean.setHash_key(hash_key);
        siteBean.setSite_type(site_type);

        return siteBean;
    }

    /**
     * No _id here, so insertSite writes none and replaceSite keeps the row's own.
     */
    public ContentValues toContentValues(SiteBean siteBean) {
        ContentValues cv = new ContentValues();
        cv.put("site_name", siteBean.getSite_name());
        cv.put("site_url", siteBean.getSite_url());
        cv.put("site_type", siteBean.getSite_type());
        cv.put("hash_key", siteBean.getHash_key());
        return cv;
    }
}
