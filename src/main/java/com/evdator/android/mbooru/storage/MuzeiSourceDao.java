/*
 * Persists wallpaper sources: each is a set of tags on one site, with paging state made of the
 * current page and whether the search has run out of results. Tags are stored as a Gson JSON array
 * in a tag column and read back into a Set<String> through TagSetTypeToken. Only insertSource
 * writes the site id, so updates through toContentValues leave a source tied to its original site.
 * querySourceById moves its cursor to the first row, hands it to readSource and closes it
 * afterwards.
 */
package com.evdator.android.mbooru.storage;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.google.gson.Gson;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.muzei.MuzeiSourceBean;
import com.evdator.android.mbooru.provider.MuzeiSourceUri;

import java.util.ArrayList;
import java.util.List;

public class MuzeiSourceDao {

    private Context appContext;

    public MuzeiSourceDao(Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }

    /**
     * Loads every source of one site, lowest row id first.
     */
    public CursorLoader createSiteCursorLoader(SiteBean siteBean) {
        String[] selectionArgs = new String[]{String.valueOf(siteBean.getSite_id())};

        return new CursorLoader(appContext, MuzeiSourceUri.CONTENT_URI, null,
                "site = ?", selectionArgs,
                "_id ASC");
    }

    public MuzeiSourceBean querySourceById(long id) {
        // Ids below 1 are treated as absent and return null without a query.
        if (id <= 0) {
            return null;
        }

        Cursor c = null;

        try {
            c = appContext.getContentResolver()
                    .query(ContentUris.withAppendedId(MuzeiSourceUri.CONTENT_URI, id), null, null,
                            null, null);

            if (c != null && c.getCount() > 0) {
                c.moveToFirst();

                return readSource(c);
            }
        } finally {
            // The cursor is closed even after the early return. readSource has already copied the
            // values out, so the returned bean stays valid.
            if (c != null) {
                c.close();
            }
        }

        return null;
    }

    /**
     * Only builds one delete per source, addressed by its _id. Nothing runs until the caller
     * applies the batch.
     */
    public ArrayList<ContentProviderOperation> buildDeleteOperations(List<MuzeiSourceBean> sourceBeans) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (MuzeiSourceBean sourceBean : sourceBeans) {
            ContentProviderOperation deleteOps = ContentProviderOperation
                    .newDelete(ContentUris.withAppendedId(MuzeiSourceUri.CONTENT_URI, sourceBean._id))
                    .build();
            operations.add(deleteOps);
        }
        return operations;
    }

    public void updateSource(MuzeiSourceBean sourceBean) {
        ContentValues cv = toContentValues(sourceBean);
        appContext.getContentResolver()
                .update(ContentUris.withAppendedId(MuzeiSourceUri.CONTENT_URI, sourceBean._id), cv,
                        null, null);
    }

    public void insertSource(SiteBean siteBean, MuzeiSourceBean sourceBean) {
        ContentValues cv = toContentValues(sourceBean);
        cv.put("site", String.valueOf(siteBean.getSite_id()));
        appContext.getContentResolver().insert(MuzeiSourceUri.CONTENT_URI, cv);
    }

    /**
     * Reads the cursor's current row, so callers other than querySourceById must position it
     * first.
     */
    public MuzeiSourceBean readSource(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            return null;
        }

        long sourceId = cursor.getLong(cursor.getColumnIndex("_id"));
        long siteId = cursor.getLong(cursor.getColumnIndex("site"));
        int currentPage = cursor.getInt(cursor.getColumnIndex("current_page"));
        boolean noMoreResult = cursor.getInt(cursor.getColumnIndex("no_more_result")) != 0;
        String listTagsStr = cursor.getString(cursor.getColumnIndex("tag"));
        MuzeiSourceBean sourceBean = new MuzeiSourceBean();
        sourceBean._id = sourceId;
        sourceBean.siteId = siteId;
        sourceBean.currentPage = currentPage;
        sourceBean.noMoreResult = noMoreResult;
        // tags are stored as a JSON array
        sourceBean.tags = new Gson().fromJson(listTagsStr, new TagSetTypeToken().getType());

        return sourceBean;
    }

    /**
     * Holds no _id or site: updateSource targets the row by its URI, and insertSource adds the
     * site itself. noMoreResult becomes 1 or 0, and readSource maps any nonzero value back to
     * true.
     */
    public ContentValues toContentValues(MuzeiSourceBean sourceBean) {
        ContentValues cv = new ContentValues();
        cv.put("current_page", sourceBean.currentPage);
        cv.put("no_more_result", sourceBean.noMoreResult ? 1 : 0);
        cv.put("tag", new Gson().toJson(sourceBean.tags));
        return cv;
    }
}
