/*
 * Exposes the app's SQLite tables through a ContentProvider. A static UriMatcher turns each
 * incoming URI into a numeric code, and getType, insert, query, update, delete and bulkInsert each
 * switch on that code to pick a table and, for item URIs, an _id condition taken from the path.
 * All database work goes through the one MbooruDbHelper fetched in onCreate. Writes notify the URI
 * they were given, and insert, update and delete on site or user also notify the account URI;
 * query registers its cursor on its URI so those notifications reach it. bulkInsert and applyBatch
 * wrap their work in one transaction, so a failure partway keeps none of it.
 */
package com.evdator.android.mbooru.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.evdator.android.mbooru.db.MbooruDbHelper;
import com.evdator.android.mbooru.utils.DebugLog;
import toolbox.utils.SqlUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Defines logic for interacting with the database
 */
public class MbooruProvider extends ContentProvider {

    /**
     * Maps URIs under the provider authority to codes. Each table has a directory code and, one
     * higher, an item code for table/#, for example 300 for tag and 301 for tag/5. The codes are
     * only compared in the switches below and never stored, so a new table needs matching cases in
     * every method that should accept it.
     */
    private static final UriMatcher sUriMatcher;

    /**
     * Set once in onCreate and shared by every method; each call asks it for a readable or
     * writable database instead of keeping a database in a field.
     */
    private MbooruDbHelper databaseHelper;

    /**
     * The platform instantiates providers through a public no-argument constructor, so all setup
     * waits for onCreate, when a Context is available.
     */
    public MbooruProvider() {
    }


    static {
        // Any URI not registered below makes match return -1, which lands in the default branches
        // and throws IllegalArgumentException.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI("com.evdator.android.mbooru.provider", "account", 1000);
        // The # pattern accepts only digits, so account/abc matches nothing and is rejected as
        // unknown; the same holds for every item pattern below.
        sUriMatcher.addURI("com.evdator.android.mbooru.provider", "account/#", 1001);

        sUriMatcher.addURI("com.evdator.android.mbooru.provider", "site", 100);
        sUriMatcher.addURI("com.evdator.android.mbooru.provider", "site/#", 101);

        sUriMatcher.addURI("com.evdator.android.mbooru.provider", "post", 200);
        // Matches post/site/<digits>/query/<text>. buildQueryBuilder reads the site id from
        // segment 2 and the search text from segment 4 by position, so a change to this pattern
        // must move those indexes too. Only getType and query handle this code; insert, update and
        // delete throw for it.
        sUriMatcher.addURI("com.evdator.android.mbooru.provider", "post/site/#/query/*", 202);
        sUriMatcher.addURI("com.evdator.android.mbooru.provider", "post/#", 201);

        sUriMatcher.addURI("com.evdator.android.mbooru.provider", "comment", 1100);
        sUriMatcher.addURI("com.evdator.android.mbooru.provider", "comment/#", 1101);

        sUriMatcher.addURI("com.evdator.android.mbooru.provider", "tag", 300);
        sUriMatcher.addURI("com.evdator.android.mbooru.provider", "tag/#", 301);

        sUriMatcher.addURI("com.evdator.android.mbooru.provider", "artist", 400);
        sUriMatcher.addURI("com.evdator.android.mbooru.provider", "artist/#", 401);

        sUriMatcher.addURI("com.evdator.android.mbooru.provider", "user", 500);
        sUriMatcher.addURI("com.evdator.android.mbooru.provider", "user/#", 501);

        sUriMatcher.addURI("com.evdator.android.mbooru.provider", "search", 600);
        sUriMatcher.addURI("com.evdator.android.mbooru.provider", "search/#", 601);

        sUriMatcher.addURI("com.evdator.android.mbooru.provider", "pool", 700);
        sUriMatcher.addURI("com.evdator.android.mbooru.provider", "pool/#", 701);

        sUriMatcher.addURI("com.evdator.android.mbooru.provider", "muzei_source", 800);
        sUriMatcher.addURI("com.evdator.android.mbooru.provider", "muzei_source/#", 801);

        sUriMatcher.addURI("com.evdator.android.mbooru.provider", "muzei_art", 900);
        sUriMatcher.addURI("com.evdator.android.mbooru.provider", "muzei_art/#", 901);

        // history has only a directory code: delete treats it as a request to wipe cached tables,
        // while insert, query and update have no case for it and throw.
        sUriMatcher.addURI("com.evdator.android.mbooru.provider", "history", 9000);
    }

    @Override
    public boolean onCreate() {
        // Passing the application context keeps the helper from holding a shorter-lived context.
        // No database is opened here; that waits for the first request. Returning true reports
        // that the provider loaded.
        databaseHelper = MbooruDbHelper.getInstance(getContext().getApplicationContext());
        return true;
    }

    /**
     * Empties post, comment, artist, pool and tag while site, user, account, search and both muzei
     * tables are left untouched. Each delete commits on its own, outside any transaction, and no
     * change notification is sent, so open cursors on those tables are not told the rows are gone.
     */
    private void clearTables() {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.delete("post", null, null);
        db.delete("comment", null, null);
        db.delete("artist", null, null);
        db.delete("pool", null, null);
        db.delete("tag", null, null);
    }

    @Override
    public String getType(Uri uri) {
        // Directory codes map to vnd.android.cursor.dir types and item codes to
        // vnd.android.cursor.item; the post query URI counts as a directory because it can return
        // many posts.
        switch (sUriMatcher.match(uri)) {
            case 100:
                return "vnd.android.cursor.dir/vnd.mbooru.site";
            case 101:
                return "vnd.android.cursor.item/vnd.mbooru.site";
            case 1000:
                return "vnd.android.cursor.dir/vnd.mbooru.account";
            case 1001:
                return "vnd.android.cursor.item/vnd.mbooru.account";
            case 200:
                return "vnd.android.cursor.dir/vnd.mbooru.post";
            case 202:
                return "vnd.android.cursor.dir/vnd.mbooru.post";
            case 201:
                return "vnd.android.cursor.item/vnd.mbooru.post";
            case 1100:
                return "vnd.android.cursor.dir/vnd.mbooru.comment";
            case 1101:
                return "vnd.android.cursor.item/vnd.mbooru.comment";
            case 700:
                return "vnd.android.cursor.dir/vnd.mbooru.pool";
            case 701:
                return "vnd.android.cursor.item/vnd.mbooru.pool";
            case 300:
                return "vnd.android.cursor.dir/vnd.mbooru.tag";
            case 301:
                return "vnd.android.cursor.item/vnd.mbooru.tag";
            case 400:
                return "vnd.android.cursor.dir/vnd.mbooru.artist";
            case 401:
                return "vnd.android.cursor.item/vnd.mbooru.artist";
            case 500:
                return "vnd.android.cursor.dir/vnd.mbooru.user";
            case 501:
                return "vnd.android.cursor.item/vnd.mbooru.user";
            case 600:
                return "vnd.android.cursor.dir/vnd.mbooru.search";
            case 601:
                return "vnd.android.cursor.item/vnd.mbooru.search";
            case 800:
                return "vnd.android.cursor.dir/vnd.mbooru.muzei_source";
            case 801:
                return "vnd.android.cursor.item/vnd.mbooru.muzei_source";
            case 900:
                return "vnd.android.cursor.dir/vnd.mbooru.muzei_art";
            case 901:
                return "vnd.android.cursor.item/vnd.mbooru.muzei_art";
            case 9000:
                return "vnd.android.cursor.dir/vnd.mbooru.history";
            // An unmatched URI throws instead of returning null.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // values must not be null, because this log line calls toString on it before any database
        // work.
        DebugLog.logVerbose("insert(uri=" + uri + ", values=" + values.toString()
                + ")");
        // Stays null when the insert fails, and that null is what the caller receives.
        Uri result = null;
        long rowId = 0L;
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        // Only directory URIs are accepted; an item URI such as post/5, the post query URI or the
        // history URI reaches the default branch and throws.
        switch (sUriMatcher.match(uri)) {
            case 100:
                // With CONFLICT_REPLACE a row that clashes with a unique constraint is deleted and
                // the new one inserted, so saving the same record twice does not fail.
                // insertWithOnConflict returns -1 on error, and the rowId > 0 check then skips the
                // notification and leaves result null.
                rowId = db.insertWithOnConflict("site", null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    DebugLog.logDebug("notifyChange "+ uri.toString());
                    getContext().getContentResolver().notifyChange(uri, null);
                    // The account URI lists the sites too, as in the user insert below.
                    getContext().getContentResolver().notifyChange(AccountUris.accountUri, null);
                    // The returned URI is the new row id appended to the table's base URI, for
                    // example id 12 gives that base followed by /12; it is not built from the
                    // incoming URI.
                    result = ContentUris.withAppendedId(SiteUri.CONTENT_URI, rowId);
                }
                break;
            case 200:
                rowId = db.insertWithOnConflict("post", null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    DebugLog.logDebug("notifyChange "+ uri.toString());
                    getContext().getContentResolver().notifyChange(uri, null);
                    result = ContentUris.withAppendedId(PostUri.CONTENT_URI, rowId);
                }
                break;
            case 1100:
                rowId = db.insertWithOnConflict("comment", null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    DebugLog.logDebug("notifyChange "+ uri.toString());
                    getContext().getContentResolver().notifyChange(uri, null);
                    result = ContentUris.withAppendedId(CommentUris.commentUri, rowId);
                }
                break;
            case 700:
                rowId = db.insertWithOnConflict("pool", null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    DebugLog.logDebug("notifyChange "+ uri.toString());
                    getContext().getContentResolver().notifyChange(uri, null);
                    result = ContentUris.withAppendedId(PoolUri.CONTENT_URI, rowId);
                }
                break;
            case 300:
                rowId = db.insertWithOnConflict("tag", null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    DebugLog.logDebug("notifyChange "+ uri.toString());
                    getContext().getContentResolver().notifyChange(uri, null);
                    result = ContentUris.withAppendedId(TagUri.CONTENT_URI, rowId);
                }
                break;
            case 400:
                rowId = db.insertWithOnConflict("artist", null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    DebugLog.logDebug("notifyChange "+ uri.toString());
                    getContext().getContentResolver().notifyChange(uri, null);
                    result = ContentUris.withAppendedId(ArtistUris.artistUri, rowId);
                }
                break;
            case 500:
                rowId = db.insertWithOnConflict("user", null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    DebugLog.logDebug("notifyChange "+ uri.toString());
                    getContext().getContentResolver().notifyChange(uri, null);
                    // Observers of the account URI are told about user changes as well as site
                    // changes.
                    getContext().getContentResolver().notifyChange(AccountUris.accountUri, null);
                    result = ContentUris.withAppendedId(UserUri.CONTENT_URI, rowId);
                }
                break;
            case 600:
                rowId = db.insertWithOnConflict("search", null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    DebugLog.logDebug("notifyChange "+ uri.toString());
                    getContext().getContentResolver().notifyChange(uri, null);
                    result = ContentUris.withAppendedId(SearchUri.CONTENT_URI, rowId);
                }
                break;
            case 800:
                rowId = db.insertWithOnConflict("muzei_source", null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                if (rowId > 0) {
                    DebugLog.logDebug("notifyChange " + uri.toString());
                    getContext().getContentResolver().notifyChange(uri, null);
                    result = ContentUris.withAppendedId(MuzeiSourceUri.CONTENT_URI, rowId);
                }
                break;
            case 900:
                // muzei_art goes through SqlUtils.insertOrSelectId, with _id as the id column and
                // source_id and id as the column list, instead of a replace insert; its result is
                // checked and turned into a URI just like rowId in the other branches.
                rowId = SqlUtils.insertOrSelectId(db, "muzei_art", "_id", values,
                        new String[]{"source_id", "id"});
                if (rowId > 0) {
                    DebugLog.logDebug("notifyChange " + uri.toString());
                    getContext().getContentResolver().notifyChange(uri, null);
                    result = ContentUris.withAppendedId(MuzeiArtUris.muzeiArtUri, rowId);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        DebugLog.logVerbose("query(uri=" + uri + ", proj=" + Arrays.toString(projection) + ")");
        // Reads need only a readable database; every query path below is read-only.
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        int uriType = sUriMatcher.match(uri);
        // Throws for unknown codes, including history and the account item URI's neighbours that
        // have no case, so nothing is queried for them.
        SQLiteQueryBuilder queryBuilder = buildQueryBuilder(uri, uriType);
        // groupBy and having are always null. The query builder ANDs the caller's selection with
        // any where text it already holds, such as an item URI's _id condition, and binds
        // selectionArgs only to the caller's ? marks.
        Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null,
                sortOrder);
        // Registering the requested URI means a later notifyChange on it, as insert, update and
        // delete send, tells the cursor's content observers that the data changed.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    /**
     * Chooses the table for a code and, for item URIs, appends an _id condition from the path. No
     * projection map is set, so the caller's column names pass through unchanged.
     */
    private SQLiteQueryBuilder buildQueryBuilder(Uri uri, int uriType) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        switch (uriType) {
            case 100:
                queryBuilder.setTables("site");
                break;
            case 101:
                queryBuilder.setTables("site");
                // Segment 1 is the id matched by #, so it is always digits; site/7 yields the
                // condition _id=7.
                queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            case 200:
                queryBuilder.setTables("post");
                break;
            case 201:
                queryBuilder.setTables("post");
                queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            case 202:
                queryBuilder.setTables("post");
                // site comes from a # segment, so it is always digits and can go into the
                // condition without quotes.
                String site = uri.getPathSegments().get(2);
                // Single quotes are doubled so the text stays inside the SQL string literal.
                String query = Uri.decode(uri.getPathSegments().get(4)).replace("'", "''");
                queryBuilder.appendWhere("site = " + site);
                // appendWhere concatenates with no separator, so the AND has to be appended as its
                // own piece.
                queryBuilder.appendWhere(" AND ");
                // Example: site 3 with text it's gives the where text site = 3 AND query =
                // 'it''s', which the builder wraps in parentheses before ANDing any caller
                // selection.
                queryBuilder.appendWhere("query = '" + query + "'");
                break;

            case 1100:
                queryBuilder.setTables("comment");
                break;
            case 1101:
                queryBuilder.setTables("comment");
                queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;

            case 300:
                queryBuilder.setTables("tag");
                break;
            case 301:
                queryBuilder.setTables("tag");
                queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;

            case 400:
                queryBuilder.setTables("artist");
                break;
            case 401:
                queryBuilder.setTables("artist");
                queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;

            case 500:
                queryBuilder.setTables("user");
                break;
            case 501:
                queryBuilder.setTables("user");
                queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;

            case 1000:
                queryBuilder.setTables("account");
                break;
            case 1001:
                queryBuilder.setTables("account");
                queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;

            case 600:
                queryBuilder.setTables("search");
                break;
            case 601:
                queryBuilder.setTables("search");
                queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;

            case 700:
                queryBuilder.setTables("pool");
                break;
            case 701:
                queryBuilder.setTables("pool");
                queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;

            case 800:
                queryBuilder.setTables("muzei_source");
                break;
            case 801:
                queryBuilder.setTables("muzei_source");
                queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;

            case 900:
                queryBuilder.setTables("muzei_art");
                break;
            case 901:
                queryBuilder.setTables("muzei_art");
                queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;

            // Codes with no table here, such as history, throw.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return queryBuilder;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {

        // As in insert, values must not be null because of this log call.
        DebugLog.logVerbose("update(uri=" + uri + ", values=" + values.toString()
                + ")");

        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int affectedRows = 0;
        int uriType = sUriMatcher.match(uri);
        String tableName = null;
        // Extra URIs to notify after a successful change, in addition to the URI that was passed
        // in.
        List<Uri> notifyUris = new ArrayList<>();

        // Only site, user, post, comment, search, muzei_art and muzei_source can be updated; tag,
        // artist, pool, account, the post query URI and history fall to the default branch and
        // throw.
        switch (uriType) {
            case 100:
                tableName = "site";
                // Same account-URI notification that insert sends for sites.
                notifyUris.add(AccountUris.accountUri);
                break;
            case 101:
                tableName = "site";
                notifyUris.add(AccountUris.accountUri);
                // getLastPathSegment is the id because site/# has exactly two segments.
                String siteIdSelection = "_id = " + uri.getLastPathSegment();

                // The id condition goes first and the caller's selection is appended in brackets.
                // For example, site/7 with "name = ?" gives "_id = 7 AND (name = ?)". An empty
                // selection leaves just the id condition.
                selection = !TextUtils.isEmpty(selection) ?
                        siteIdSelection + " AND (" + selection + ")" :
                        siteIdSelection;
                break;

            case 500:
                tableName = "user";
                notifyUris.add(AccountUris.accountUri);
                break;
            case 501:
                tableName = "user";
                notifyUris.add(AccountUris.accountUri);
                // The brackets around the caller's selection keep an OR inside it from escaping
                // the id limit: user/4 with a = 1 OR b = 2 becomes _id = 4 AND (a = 1 OR b = 2),
                // not a match on every row where b = 2.
                String userIdSelection = "_id = " + uri.getLastPathSegment();
                selection = !TextUtils.isEmpty(selection) ?
                        userIdSelection + " AND (" + selection + ")" :
                        userIdSelection;
                break;

            case 200:
                tableName = "post";
                break;
            case 201:
                tableName = "post";
                String postIdSelection = "_id = " + uri.getLastPathSegment();
                selection = !TextUtils.isEmpty(selection) ?
                        postIdSelection + " AND (" + selection + ")" :
                        postIdSelection;
                break;

            case 1100:
                tableName = "comment";
                break;
            case 1101:
                tableName = "comment";
                String commentIdSelection = "_id = " + uri.getLastPathSegment();
                selection = !TextUtils.isEmpty(selection) ?
                        commentIdSelection + " AND (" + selection + ")" :
                        commentIdSelection;
                break;


            case 600:
                tableName = "search";
                break;
            case 601:
                tableName = "search";
                String idSelection = "_id = " + uri.getLastPathSegment();
                selection = !TextUtils.isEmpty(selection) ?
                        idSelection + " AND (" + selection + ")" :
                        idSelection;
                break;

            case 900:
                tableName = "muzei_art";
                break;
            case 901:
                tableName = "muzei_art";
                String artIdSelection = "_id = " + uri.getLastPathSegment();
                selection = !TextUtils.isEmpty(selection) ?
                        artIdSelection + " AND (" + selection + ")" :
                        artIdSelection;
                break;

            case 800:
                tableName = "muzei_source";
                break;
            case 801:
                tableName = "muzei_source";
                String sourceIdSelection = "_id = " + uri.getLastPathSegment();
                selection = !TextUtils.isEmpty(selection) ?
                        sourceIdSelection + " AND (" + selection + ")" :
                        sourceIdSelection;
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // tableName is set in every branch that does not throw, so it is never null here. The id
        // part of the selection has no ? placeholders, so selectionArgs still line up with the
        // caller's own marks.
        affectedRows = db.update(tableName, values, selection,
                selectionArgs);

        // Nothing is notified when no row changed, for example an id that does not exist;
        // otherwise the passed URI is notified first, then each extra URI.
        if (affectedRows > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
            for (Uri notifyUri : notifyUris) {
                getContext().getContentResolver().notifyChange(notifyUri, null);
            }
        }
        DebugLog.logDebug("COUNT: " + affectedRows);

        return affectedRows;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        DebugLog.logVerbose("delete(uri=" + uri + ")");
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int affectedRows = 0;
        int uriType = sUriMatcher.match(uri);
        String tableName = null;
        List<Uri> notifyUris = new ArrayList<>();

        // delete accepts every table that update does plus tag, artist and pool; the account URIs
        // and the post query URI throw, and history is handled separately below.
        switch (uriType) {
            case 100:
                tableName = "site";
                notifyUris.add(AccountUris.accountUri);
                break;
            case 101:
                tableName = "site";
                notifyUris.add(AccountUris.accountUri);
                String siteIdSelection = "_id = " + uri.getLastPathSegment();
                selection = !TextUtils.isEmpty(selection) ?
                        siteIdSelection + " AND (" + selection + ")" :
                        siteIdSelection;
                break;

            case 500:
                tableName = "user";
                notifyUris.add(AccountUris.accountUri);
                break;
            case 501:
                tableName = "user";
                notifyUris.add(AccountUris.accountUri);
                String userIdSelection = "_id = " + uri.getLastPathSegment();
                selection = !TextUtils.isEmpty(selection) ?
                        userIdSelection + " AND (" + selection + ")" :
                        userIdSelection;
                break;


            case 200:
                tableName = "post";
                break;
            case 201:
                tableName = "post";
                String postIdSelection = "_id = " + uri.getLastPathSegment();
                selection = !TextUtils.isEmpty(selection) ?
                        postIdSelection + " AND (" + selection + ")" :
                        postIdSelection;
                break;

            case 1100:
                tableName = "comment";
                break;
            case 1101:
                tableName = "comment";
                String commentIdSelection = "_id = " + uri.getLastPathSegment();
                selection = !TextUtils.isEmpty(selection) ?
                        commentIdSelection + " AND (" + selection + ")" :
                        commentIdSelection;
                break;


            case 300:
                tableName = "tag";
                break;
            case 301:
                tableName = "tag";
                String tagIdSelection = "_id = " + uri.getLastPathSegment();
                selection = !TextUtils.isEmpty(selection) ?
                        tagIdSelection + " AND (" + selection + ")" :
                        tagIdSelection;
                break;

            case 400:
                tableName = "artist";
                break;
            case 401:
                tableName = "artist";
                String artistIdSelection = "_id = " + uri.getLastPathSegment();
                selection = !TextUtils.isEmpty(selection) ?
                        artistIdSelection + " AND (" + selection + ")" :
                        artistIdSelection;
                break;

            case 700:
                tableName = "pool";
                break;
            case 701:
                tableName = "pool";
                String poolIdSelection = "_id = " + uri.getLastPathSegment();
                selection = !TextUtils.isEmpty(selection) ?
                        poolIdSelection + " AND (" + selection + ")" :
                        poolIdSelection;
                break;

            case 600:
                tableName = "search";
                break;
            case 601:
                tableName = "search";
                String idSelection = "_id = " + uri.getLastPathSegment();
                selection = !TextUtils.isEmpty(selection) ?
                        idSelection + " AND (" + selection + ")" :
                        idSelection;
                break;

            case 900:
                tableName = "muzei_art";
                break;
            case 901:
                tableName = "muzei_art";
                String artIdSelection = "_id = " + uri.getLastPathSegment();
                selection = !TextUtils.isEmpty(selection) ?
                        artIdSelection + " AND (" + selection + ")" :
                        artIdSelection;
                break;

            case 800:
                tableName = "muzei_source";
                break;
            case 801:
                tableName = "muzei_source";
                String sourceIdSelection = "_id = " + uri.getLastPathSegment();
                selection = !TextUtils.isEmpty(selection) ?
                        sourceIdSelection + " AND (" + selection + ")" :
                        sourceIdSelection;
                break;

            case 9000:
                // clearTables runs and 0 is returned however many rows it removed, so the
                // notification step below is skipped; selection and selectionArgs are ignored for
                // this URI.
                clearTables();
                return 0;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // With a null selection on a directory URI, every row of that table is deleted.
        affectedRows = db.delete(tableName, selection, selectionArgs);

        if (affectedRows > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
            for (Uri notifyUri : notifyUris) {
                getContext().getContentResolver().notifyChange(notifyUri, null);
            }
        }

        return affectedRows;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Unlike insert, nothing is logged, and only site, post, comment, tag, artist and
        // muzei_art are accepted; pool, user, search and muzei_source throw here.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        String tableName;
        switch (sUriMatcher.match(uri)) {
            case 100:
                tableName = "site";
                break;
            case 200:
                tableName = "post";
                break;
            case 1100:
                tableName = "comment";
                break;
            case 300:
                tableName = "tag";
                break;
            case 400:
                tableName = "artist";
                break;
            // muzei_art rows are written with the same replace insert as the other tables here,
            // not through SqlUtils.insertOrSelectId as in insert.
            case 900:
                tableName = "muzei_art";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // All rows share one transaction: a failed insert throws SQLException, which skips
        // setTransactionSuccessful, so endTransaction rolls every row back. A failure on the third
        // of five rows keeps none of the five.
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                // Passing _id as the null column hack lets an empty ContentValues still insert a
                // row with NULL in _id.
                long newID = db.insertWithOnConflict(tableName, BaseColumns._ID, value,
                        SQLiteDatabase.CONFLICT_REPLACE);
                if (newID == -1L) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            }
            db.setTransactionSuccessful();
            // The notification goes out before endTransaction commits, and only the passed URI is
            // notified, not the account URI.
            getContext().getContentResolver().notifyChange(uri, null);
            // Returns the input count, which includes rows that replaced existing ones; an empty
            // array commits nothing, still notifies and returns 0.
            return values.length;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // super.applyBatch runs each operation through this provider's insert, update and delete
        // on the calling thread, and those fetch their database from the same helper, so this
        // outer transaction covers them all.
        final SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // If any operation throws, setTransactionSuccessful is skipped and endTransaction
            // rolls the whole batch back; notifications those operations sent have already gone
            // out as each one ran.
            final ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }
}
