package com.evdator.android.mbooru.storage;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.evdator.android.mbooru.bean.PoolBean;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.module.GsonProvider;
import com.evdator.android.mbooru.provider.MbooruContract;
import com.evdator.android.mbooru.provider.PoolUri;

import java.util.ArrayList;
import java.util.List;

public class PoolCacheWriter {

    private Context appContext;
    private Gson gson;

    public PoolCacheWriter(Context appContext) {
        this.appContext = appContext.getApplicationContext();
        this.gson = GsonProvider.get();
    }

    /**
     * Removes only the pools cached for this one query of the site.
     */
    public void deleteByQuery(SiteBean siteBean, String query) {
        String[] selectionArgs = new String[]{String.valueOf(siteBean.getSite_id()), query};
        appContext.getContentResolver()
                .delete(PoolUri.CONTENT_URI, "site = ? AND query = ?", selectionArgs);
    }

    /**
     * Caches pools under a site and query. With clearBefore the delete is queued ahead of the
     * inserts, so within the batch old rows for that key go first; without it rows are appended.
     * An empty list with clearBefore only clears.
     */
    public void replacePools(SiteBean siteBean, String query, List<PoolBean> poolBeans,
            boolean clearBefore) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        ContentProviderOperation deleteOps = null;
        if (clearBefore) {
            String[] selectionArgs = new String[]{String.valueOf(siteBean.getSite_id()), query};
            deleteOps = ContentProviderOperation.newDelete(PoolUri.CONTENT_URI)
                    .withSelection("site = ? AND query = ?",
                            selectionArgs)
                    .build();
        }

        if (deleteOps != null) {
            operations.add(deleteOps);
        }

        for (PoolBean poolBean : poolBeans) {
            ContentValues cv = toContentValues(poolBean);
            cv.put("site", String.valueOf(siteBean.getSite_id()));
            cv.put("query", query);
            ContentProviderOperation insertOps = ContentProviderOperation
                    .newInsert(PoolUri.CONTENT_URI)
                    .withValues(cv)
                    .build();
            operations.add(insertOps);
        }

        try {
            appContext.getContentResolver().applyBatch(MbooruContract.contentUri.getAuthority(), operations);
        } catch (RemoteException | OperationApplicationException e) {

        }
    }

    /**
     * Stores the pool as JSON only; site and query are added by the caller.
     */
    public ContentValues toContentValues(PoolBean poolBean) {
        ContentValues cv = new ContentValues();
        cv.put("json", gson.toJson(poolBean));
        return cv;
    }
}
