/*
 * Caches artist lists in a content provider, keyed by site id and query string. Each artist is
 * stored whole as Gson JSON in a json column, with site and query written beside it.
 * replaceArtists sends one batch: an optional delete for that site and query, then one insert per
 * artist. deleteBySite clears a site's rows for every query.
 */
package com.evdator.android.mbooru.storage;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.evdator.android.mbooru.bean.ArtistBean;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.module.GsonProvider;
import com.evdator.android.mbooru.provider.ArtistUris;
import com.evdator.android.mbooru.provider.MbooruContract;

import java.util.ArrayList;
import java.util.List;

public class ArtistCacheWriter {

    /**
     * Only the application context is kept, not the context passed in.
     */
    private Context appContext;
    private Gson gson;

    public ArtistCacheWriter(Context appContext) {
        this.appContext = appContext.getApplicationContext();
        this.gson = GsonProvider.get();
    }

    /**
     * Removes the site's artist rows whatever their query, unlike replaceArtists, which clears
     * only one site and query pair.
     */
    public void deleteBySite(SiteBean siteBean) {
        String[] selectionArgs = new String[]{String.valueOf(siteBean.getSite_id())};
        appContext.getContentResolver()
                .delete(ArtistUris.artistUri, "site = ?", selectionArgs);
    }

    public void replaceArtists(SiteBean siteBean, String query, List<ArtistBean> artistBeans,
            boolean clearBefore) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        ContentProviderOperation deleteOps = null;
        if (clearBefore) {
            String[] selectionArgs = new String[]{String.valueOf(siteBean.getSite_id()), query};
            deleteOps = ContentProviderOperation.newDelete(ArtistUris.artistUri)
                    .withSelection("site = ? AND query = ?",
                            selectionArgs)
                    .build();
        }

        // The delete is added before the inserts, so old rows go before the new ones in the same
        // batch. With clearBefore false, the artists are added to the rows already stored for that
        // query.
        if (deleteOps != null) {
            operations.add(deleteOps);
        }

        for (ArtistBean artistBean : artistBeans) {
            ContentValues cv = toContentValues(artistBean);
            cv.put("site", String.valueOf(siteBean.getSite_id()));
            cv.put("query", query);
            ContentProviderOperation insertOps = ContentProviderOperation
                    .newInsert(ArtistUris.artistUri)
                    .withValues(cv)
                    .build();
            operations.add(insertOps);
        }

        try {
            appContext.getContentResolver().applyBatch(MbooruContract.contentUri.getAuthority(), operations);
        } catch (RemoteException | OperationApplicationException e) {

        }
    }

    public ContentValues toContentValues(ArtistBean artistBean) {
        ContentValues cv = new ContentValues();
        cv.put("json", gson.toJson(artistBean));
        return cv;
    }
}
