/*
 * Stores the tags fetched for a site and search query in the tag content provider, and reads them
 * back. Each row carries the tag fields from tagToValues plus site and query columns. saveTags
 * writes rows in one batch, and createTagSearchLoader gives a CursorLoader over a site and query.
 * readTag turns the cursor's current row back into a TagBean. deleteTags clears a site's rows
 * across all queries.
 */
package com.evdator.android.mbooru.storage;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.support.v4.content.CursorLoader;

import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.TagBean;
import com.evdator.android.mbooru.provider.MbooruContract;
import com.evdator.android.mbooru.provider.TagUri;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes cached tags through the tag content provider, keyed by site id and query.
 */
public class TagCacheDao {

    /**
     * The application context, set once in the constructor and used for every resolver call.
     */
    private Context context;

    /**
     * Keeps the application context, so holding this object does not keep an Activity alive.
     */
    public TagCacheDao(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Rows come back in ascending _id order. A tagType of -1 matches every type; any other value
     * filters on it.
     */
    public CursorLoader createTagSearchLoader(SiteBean site, String query, int tagType) {

        String where = null;
        String[] selectionArgs = null;

        // -1 means tags of any type
        switch (tagType) {
            // Example: site id 3, query "cat" and tagType -1 give the args {"3", "cat"}. With
            // tagType 4 the args become {"3", "cat", "4"} and the rows are filtered on type.
            case -1:
                where = "site = ? AND query = ?";
                selectionArgs = new String[]{String.valueOf(site.getSite_id()), query};
                break;
            default:
                where = "site = ? AND query = ? AND type = ?";
                selectionArgs = new String[]{String.valueOf(site.getSite_id()), query
                        , String.valueOf(tagType)};
        }

        // A null projection returns every column, so readTag can find id, name, count and type.
        return new CursorLoader(context, TagUri.CONTENT_URI, null
                , where, selectionArgs, "_id ASC");
    }

    /**
     * Removes every tag of the site, whatever query it was saved under.
     */
    public void deleteTags(SiteBean site) {
        String where = "site = ?";
        String[] selectionArgs = new String[]{String.valueOf(site.getSite_id())};
        // The count of deleted rows is ignored.
        context.getContentResolver().delete(TagUri.CONTENT_URI, where, selectionArgs);
    }

    /**
     * Inserts the tags under this site and query. With overwrite, existing rows for the same site
     * and query go first.
     */
    public void saveTags(SiteBean site, String query, List<TagBean> tags, boolean overwrite) {

        // All operations go into one list, so a single applyBatch call sends the delete and the
        // inserts together.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation deleteOperation = null;

        if (overwrite) {
            String where = "site = ? AND query = ?";
            String[] selectionArgs = new String[]{String.valueOf(site.getSite_id()), query};

            deleteOperation = ContentProviderOperation
                    .newDelete(TagUri.CONTENT_URI)
                    .withSelection(where, selectionArgs)
                    .build();
        }

        // The delete goes first in the batch so it runs before the inserts and cannot remove the
        // rows just added. If tags is empty, overwrite only clears.
        if (deleteOperation != null) {
            operations.add(deleteOperation);
        }

        for (TagBean tag : tags) {
            // tagToValues builds a fresh ContentValues for each tag, so the site and query put
            // here do not carry over between rows.
            ContentValues values = tagToValues(tag);
            // The site id is stored as a string, matching the string selection args used for reads
            // and deletes.
            values.put("site", String.valueOf(site.getSite_id()));
            values.put("query", query);

            ContentProviderOperation operation = ContentProviderOperation
                    .newInsert(TagUri.CONTENT_URI)
                    .withValues(values)
                    .build();
            operations.add(operation);
        }

        // Failures of the batch are swallowed, so the caller cannot tell whether anything was
        // saved.
        try {
            // The batch goes to the provider behind the authority of MbooruContract.contentUri,
            // while each operation targets TagUri.CONTENT_URI. With overwrite off and no tags, the
            // batch is empty.
            context.getContentResolver().applyBatch(MbooruContract.contentUri.getAuthority(), operations);
        } catch (RemoteException ignore) {
        } catch (OperationApplicationException ignore) {
        }
    }

    /**
     * Reads the row the cursor is already on and never moves it. Returns null for a null or empty
     * cursor.
     */
    public TagBean readTag(Cursor cursor) {
        TagBean tag = null;
        // Checks only for emptiness. The caller must already have moved the cursor onto a row, for
        // example with moveToFirst.
        if (cursor != null && cursor.getCount() > 0) {
            // Columns are looked up by name on every call. _id, site and query are not read, so
            // the returned tag has _id 0.
            long tagId = cursor.getLong(cursor.getColumnIndex("id"));
            String tagName = cursor.getString(cursor.getColumnIndex("name"));
            int tagCount = cursor.getInt(cursor.getColumnIndex("count"));
            int tagType = cursor.getInt(cursor.getColumnIndex("type"));

            tag = new TagBean();
            tag.setId(tagId);
            tag.setName(tagName);
            tag.setCount(tagCount);
            tag.setType(tagType);
        }
        return tag;
    }

    /**
     * Holds only the tag fields; saveTags adds site and query itself.
     */
    public ContentValues tagToValues(TagBean tag) {

        ContentValues values = new ContentValues();
        // These keys match the column names that readTag reads back.
        values.put("id", tag.getId());
        values.put("name", tag.getName());
        values.put("count", tag.getCount());
        values.put("type", tag.getType());

        return values;
    }
}
