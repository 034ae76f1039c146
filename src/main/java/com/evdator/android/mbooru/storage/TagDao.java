/*
 * Keeps saved search tags per site in a content provider. Rows carry a local _id plus the tag's
 * own id, name, count and type. insertTag adds the site id, deleteTag removes a row by its local
 * _id, and createTagCursorLoader reads rows back for one site or for all.
 */
package com.evdator.android.mbooru.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.TagBean;
import com.evdator.android.mbooru.provider.SearchUri;

public class TagDao {

    private Context appContext;

    public TagDao(Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }

    /**
     * The query argument is passed to the loader as its sort order, not as a filter.
     */
    public CursorLoader createTagCursorLoader(SiteBean siteBean, String query) {
        String selection = null;
        String[] selectionArgs = null;

        // without a site, tags of all sites are loaded
        if (siteBean != null) {
            selection = "site = ?";
            selectionArgs = new String[]{String.valueOf(siteBean.getSite_id())};
        }

        return new CursorLoader(appContext, SearchUri.CONTENT_URI, null, selection,
                selectionArgs, query);
    }

    public void deleteTag(TagBean tagBean) {
        Uri uri = SearchUri.withId(tagBean._id);
        appContext.getContentResolver().delete(uri, null, null);
    }

    /**
     * toContentValues leaves out site and _id, so the site is added here.
     */
    public void insertTag(SiteBean siteBean, TagBean tagBean) {
        ContentValues cv = toContentValues(tagBean);
        cv.put("site", String.valueOf(siteBean.getSite_id()));
        appContext.getContentResolver().insert(SearchUri.CONTENT_URI, cv);
    }

    /**
     * Reads the cursor's current row. _id is the local row id that deleteTag uses, while id is the
     * tag's own id.
     */
    public TagBean readTag(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            return null;
        }

        long _id = cursor.getLong(cursor.getColumnIndex("_id"));
        long tagId = cursor.getLong(cursor.getColumnIndex("id"));
        String tagName = cursor.getString(cursor.getColumnIndex("name"));
        int count = cursor.getInt(cursor.getColumnIndex("count"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));

        TagBean tagBean = new TagBean();
        tagBean._id = _id;
        tagBean.setId(tagId);
        tagBean.setName(tagName);
        tagBean.setCount(count);
        tagBean.setType(type);

        return tagBean;
    }

    /**
     * Writes the same columns that readTag reads, except _id and site.
     */
    public ContentValues toContentValues(TagBean tagBean) {
        ContentValues cv = new ContentValues();
        cv.put("id", tagBean.getId());
        cv.put("name", tagBean.getName());
        cv.put("count", tagBean.getCount());
        cv.put("type", tagBean.getType());
        return cv;
    }
}
