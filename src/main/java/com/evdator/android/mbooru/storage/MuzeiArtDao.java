/*
 * Stores and reads wallpaper art rows, each tying one post to a wallpaper source, a page number
 * and a rotated flag. toContentValues and readArt are the two halves of the row mapping. The post
 * goes in as Gson JSON with its post id copied into an id column, and it comes back by parsing
 * that JSON. Inserts are only built here as operations for the caller to apply, while updates and
 * deletes run at once.
 */
package com.evdator.android.mbooru.storage;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.evdator.android.mbooru.bean.PostBean;
import com.evdator.android.mbooru.module.GsonProvider;
import com.evdator.android.mbooru.muzei.MuzeiArtBean;
import com.evdator.android.mbooru.muzei.MuzeiSourceBean;
import com.evdator.android.mbooru.provider.MuzeiArtUris;

import java.util.ArrayList;
import java.util.List;

public class MuzeiArtDao {

    private Context appContext;
    private Gson gson;

    public MuzeiArtDao(Context appContext) {
        this.appContext = appContext.getApplicationContext();
        gson = GsonProvider.get();
    }

    public Cursor queryArtBySource(MuzeiSourceBean sourceBean) {
        // arts of the source that have not been rotated yet
        String[] selectionArgs = new String[]{String.valueOf(sourceBean._id), "0", "0"};
        // The selection args are the source's _id, then 0 for not rotated, then 0 as the floor for
        // _id. Rows come back lowest page first, then by _id within a page.
        return appContext.getContentResolver().query(MuzeiArtUris.muzeiArtUri, null,
                "source_id = ?  AND is_rotated = ? AND _id > ?", selectionArgs,
                "page ASC, _id ASC");
    }

    /**
     * The row is found by the _id appended to the URI, so artBean._id must be the stored row id.
     * Every mapped column is rewritten, and the count the resolver reports is returned.
     */
    public int updateArt(MuzeiArtBean artBean) {
        ContentValues cv = toContentValues(artBean);
        return appContext.getContentResolver().update(ContentUris.withAppendedId(MuzeiArtUris.muzeiArtUri, artBean._id),
                cv, null, null);
    }

    public void deleteAll() {
        appContext.getContentResolver().delete(MuzeiArtUris.muzeiArtUri, null, null);
    }

    public ArrayList<ContentProviderOperation> buildInsertOperations(List<MuzeiArtBean> artBeans) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (MuzeiArtBean artBean : artBeans) {
            ContentValues cv = toContentValues(artBean);
            ContentProviderOperation insertOps = ContentProviderOperation.newInsert(MuzeiArtUris.muzeiArtUri)
                    .withValues(cv)
                    .build();
            operations.add(insertOps);
        }
        return operations;
    }

    /**
     * Reads whichever row the cursor is on, so the caller must move it first. A null or empty
     * cursor gives null.
     */
    public MuzeiArtBean readArt(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            long _id = cursor.getLong(cursor.getColumnIndex("_id"));
            long sourceId = cursor.getLong(cursor.getColumnIndex("source_id"));

            String json = cursor.getString(cursor.getColumnIndex("json"));
            int page = cursor.getInt(cursor.getColumnIndex("page"));
            boolean isRotated = cursor.getInt(cursor.getColumnIndex("is_rotated")) != 0;
            MuzeiArtBean artBean = new MuzeiArtBean();
            artBean._id = _id;
            artBean.sourceId = sourceId;
            artBean.post = gson.fromJson(json, PostBean.class);
            artBean.page = page;
            artBean.isRotated = isRotated;
            return artBean;
        }
        return null;
    }

    /**
     * No _id is put in, so updateArt relies on the URI to pick the row. is_rotated is stored as 1
     * or 0, and readArt turns any nonzero value back into true.
     */
    public ContentValues toContentValues(MuzeiArtBean artBean) {
        ContentValues cv = new ContentValues();
        cv.put("source_id", artBean.sourceId);
        cv.put("id", artBean.post.getPostId());
        cv.put("json", gson.toJson(artBean.post));
        cv.put("page", artBean.page);
        cv.put("is_rotated", artBean.isRotated ? 1 : 0);
        return cv;
    }
}
