/*
 * Caches posts in a content provider, keyed by site id and a query string, and builds loaders that
 * read them back. A tag set becomes the query key by sorting it into a TreeSet and taking its
 * toString. replacePosts, deleteByQuery and createPostCursorLoaderByTags all do this the same way,
 * so writes and reads line up. Each row holds the post as Gson JSON plus id, rating and status
 * columns for selections. One instance is shared through getInstance.
 */
package com.evdator.android.mbooru.storage;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.os.RemoteException;
import android.support.v4.content.CursorLoader;

import com.google.gson.Gson;
import com.evdator.android.mbooru.bean.PostBean;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.module.GsonProvider;
import com.evdator.android.mbooru.provider.MbooruContract;
import com.evdator.android.mbooru.provider.PostUri;
import com.evdator.android.mbooru.utils.DateFormatter;
import com.evdator.android.mbooru.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class PostDao {

    private static PostDao instance;

    private Context appContext;
    private Gson gson;

    private PostDao(Context appContext) {
        this.appContext = appContext.getApplicationContext();
        gson = GsonProvider.get();
    }

    /**
     * Double-checked creation: the first caller's application context is kept, and contexts passed
     * later are ignored.
     */
    public static PostDao getInstance(Context context) {
        if (instance == null) {
            synchronized (PostDao.class) {
                if (instance == null) {
                    instance = new PostDao(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Site and query go in the URI path, not the selection. A null or empty status set means no
     * status filter.
     */
    public CursorLoader createPostCursorLoader(SiteBean siteBean, String query, Set<String> listPostStatus) {
        String whereClause = null;
        if (listPostStatus != null && listPostStatus.size() > 0) {
            String whereStatus = DateFormatter.format(listPostStatus);
            whereClause = "status IN " + whereStatus;
        }

        // Encoding keeps the query inside one path segment.
        query = Uri.encode(query);
        // Example: site 3 and tags {b, a} give query [a, b], encoded to %5Ba%2C%20b%5D, so the
        // path ends site/3/query/%5Ba%2C%20b%5D.
        Uri uri = Uri.withAppendedPath(PostUri.CONTENT_URI, "site/" + siteBean.getSite_id()
                + "/query/" + query);
        DebugLog.logInfo(uri.toString());

        return new CursorLoader(appContext, uri, null, whereClause,
                null, "_id ASC");
    }

    public CursorLoader createPostCursorLoaderByTags(SiteBean siteBean, Set<String> listTags,
            Set<String> listPostStatus) {
        // sorted so the same tags always give the same query key
        String query = new TreeSet<>(listTags).toString();
        return createPostCursorLoader(siteBean, query, listPostStatus);
    }

    /**
     * Matches the row by site and server post id rather than the local _id. The values carry no
     * query, so the row keeps its query key.
     */
    public void updatePost(SiteBean siteBean, PostBean postBean) {
        String[] selectionArgs = new String[]{String.valueOf(siteBean.getSite_id()),
                String.valueOf(postBean.getPostId())};
        ContentValues cv = toContentValues(postBean);
        cv.put("site", siteBean.getSite_id());
        appContext.getContentResolver()
                .update(PostUri.CONTENT_URI, cv,
                        "site = ? AND id = ?", selectionArgs);
    }

    public void deleteByQuery(SiteBean siteBean, HashSet<String> query) {
        String queryStr = new TreeSet<>(query).toString();
        String[] selectionArgs = new String[]{String.valueOf(siteBean.getSite_id()), queryStr};
        appContext.getContentResolver()
                .delete(PostUri.CONTENT_URI, "site = ? AND query = ?", selectionArgs);
    }

    /**
     * Sends one batch: an optional delete of the site and query rows, then one insert per post.
     * With clearBefore false, the posts are added beside the rows already stored under that key. A
     * constraint failure is logged and the method returns normally.
     */
    public void replacePosts(SiteBean siteBean, HashSet<String> query,
            List<PostBean> postBeanList, boolean clearBefore) {
        String queryStr = new TreeSet<>(query).toString();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        ContentProviderOperation deleteOps = null;
        if (clearBefore) {
            String[] selectionArgs = new String[]{String.valueOf(siteBean.getSite_id()), queryStr};
            deleteOps = ContentProviderOperation.newDelete(PostUri.CONTENT_URI)
                    .withSelection("site = ? AND query = ?",
                            selectionArgs)
                    .build();
        }

        if (deleteOps != null) {
            operations.add(deleteOps);
        }

        for (PostBean postBean : postBeanList) {
            ContentValues cv = toContentValues(postBean);
            cv.put("site", siteBean.getSite_id());
            cv.put("query", queryStr);
            ContentProviderOperation insertOps = ContentProviderOperation
                    .newInsert(PostUri.CONTENT_URI)
                    .withValues(cv)
                    .build();
            operations.add(insertOps);
        }

        try {
            appContext.getContentResolver().applyBatch(MbooruContract.contentUri.getAuthority(), operations);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        } catch (SQLiteConstraintException e) {
            DebugLog.logError("SQLiteConstraintException");
        }
    }

    /**
     * Reads the cursor's current row. The local _id comes from the row, not the JSON, and is set
     * on the parsed bean.
     */
    public PostBean readPost(Cursor postCursor) {
        if (postCursor != null && postCursor.getCount() > 0) {
            String json = postCursor.getString(postCursor.getColumnIndex("json"));
            long localId = postCursor.getLong(postCursor.getColumnIndex("_id"));
            PostBean postBean = gson.fromJson(json, PostBean.class);
            postBean.setPostLocalId(localId);
            return postBean;
        }
        return null;
    }

    /**
     * id, rating and status are copied out of the bean so selections such as the status filter can
     * use them without parsing the JSON.
     */
    public ContentValues toContentValues(PostBean postBean) {
        ContentValues cv = new ContentValues();
        cv.put("id", postBean.getPostId());
        cv.put("rating", postBean.getRating());
        cv.put("status", postBean.getStatus());
        cv.put("json", gson.toJson(postBean));
        return cv;
    }
}
