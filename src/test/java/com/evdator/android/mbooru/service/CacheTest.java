/*
 * Robolectric tests of the cached tables behind MbooruProvider, with data written the way the app
 * writes it. Writes are SaveService intents, either passed to TestSupport.handle or queued by
 * SaveServiceLauncher and then drained with runSaveService. Reads go back through the
 * ContentResolver, PostDao, TagDao and SiteUserDao, so each test checks what a screen would load.
 * Every test builds its own sites with addSite, and the helpers fill users, posts and search tags
 * for them before the one write under test. The provider must be registered in setUp before any
 * write, and the database is closed after each test.
 */
package com.evdator.android.mbooru.service;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.evdator.android.mbooru.TestSupport;
import com.evdator.android.mbooru.bean.ArtistBean;
import com.evdator.android.mbooru.bean.PoolBean;
import com.evdator.android.mbooru.bean.PostBean;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.TagBean;
import com.evdator.android.mbooru.bean.UserBean;
import com.evdator.android.mbooru.provider.ArtistUris;
import com.evdator.android.mbooru.provider.MbooruProvider;
import com.evdator.android.mbooru.provider.PoolUri;
import com.evdator.android.mbooru.provider.PostUri;
import com.evdator.android.mbooru.provider.SearchUri;
import com.evdator.android.mbooru.provider.SiteUri;
import com.evdator.android.mbooru.provider.TagUri;
import com.evdator.android.mbooru.provider.UserUri;
import com.evdator.android.mbooru.storage.PostDao;
import com.evdator.android.mbooru.storage.SiteUserDao;
import com.evdator.android.mbooru.storage.TagDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static com.evdator.android.mbooru.TestSupport.handle;
import static com.evdator.android.mbooru.TestSupport.runSaveService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The cache through the provider, with writes sent to SaveService as the app sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {
    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registers the provider under its authority so that resolver queries on the provider's
        // URIs reach MbooruProvider in this test process.
        Robolectric.setupContentProvider(MbooruProvider.class, "com.evdator.android.mbooru.provider");
        resolver = app.getContentResolver();
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs this even when a test fails, so the database is closed after every test.
        TestSupport.closeDb();
    }

    private Intent action(String action) {
        return new Intent(app, SaveService.class).setAction(action);
    }

    private SiteBean addSite(String url) throws Exception {
        // Uses the URL as both the name and the URL, with type 0; the returned bean carries the
        // site id that the count queries filter on.
        return TestSupport.addSite(url, url, 0);
    }

    private void login(SiteBean site, String name, String hash) throws Exception {
        UserBean user = new UserBean();
        // The user id is always 7, so two logins on one site differ only in name and hash;
        // sameUserAndSamePostReplaceTheirRows relies on that.
        user.setId(7);
        user.setLogin_name(name);
        user.setPassword_hash(hash);
        handle(action(SaveService.ACTION_INSERT_USER).putExtra(SaveService.EXTRA_SITE, site)
                .putExtra(SaveService.EXTRA_USER, user));
    }

    private void insertPosts(SiteBean site, HashSet<String> query, boolean clear, long... ids) throws Exception {
        ArrayList<PostBean> posts = new ArrayList<>();
        // Each post gets rating "s" and status "active"; cachedPostIds reads back only "active"
        // posts, so any other status here would hide them.
        for (long id : ids) {
            PostBean post = new PostBean();
            post.setPostId(id);
            post.setRating("s");
            post.setStatus("active");
            posts.add(post);
        }
        // Goes through SaveServiceLauncher as the app does and then drains the queued intent;
        // clear set to true makes the insert first drop this site's rows for the same tag set, as
        // postsAreReadBackBySiteAndQuery shows.
        SaveServiceLauncher.startInsertPosts(app, site, posts, query, clear);
        runSaveService();
    }

    private void saveSearchTag(SiteBean site, String name) throws Exception {
        TagBean tag = new TagBean();
        tag.setName(name);
        // The type is carried along unchanged; the tests only compare names.
        tag.setType(2);
        handle(action(SaveService.ACTION_INSERT_SEARCH_TAG).putExtra(SaveService.EXTRA_SITE, site)
                .putExtra(SaveService.EXTRA_TAG, tag));
    }

    private List<Long> cachedPostIds(SiteBean site, HashSet<String> query) {
        // Filters by site, by tag set and by the status set {"active"}, then maps every row to its
        // post id in cursor order.
        Cursor cursor = PostDao.getInstance(app).createPostCursorLoaderByTags(site, query,
                new HashSet<>(Collections.singletonList("active"))).loadInBackground();
        List<Long> ids = new ArrayList<>();
        while (cursor.moveToNext()) ids.add(PostDao.getInstance(app).readPost(cursor).getPostId());
        cursor.close();
        return ids;
    }

    private List<String> searchTagNames(SiteBean site) {
        // A null site reads the search tags of every site, as searchTagsPerSiteAndShared expects;
        // rows come back sorted by name.
        Cursor cursor = new TagDao(app).createTagCursorLoader(site, "name ASC").loadInBackground();
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) names.add(new TagDao(app).readTag(cursor).getName());
        cursor.close();
        return names;
    }

    private int count(Uri uri, String where, String... args) {
        // Uses a null projection and no sort; a null where with no args counts every row of the
        // table.
        Cursor cursor = resolver.query(uri, null, where, args, null);
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    private static HashSet<String> tags(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }

    @Test
    public void removingASiteRemovesItsRows() throws Exception {
        SiteBean site = addSite("https://a.example");
        SiteBean other = addSite("https://b.example");
        login(site, "alice", "h");
        insertPosts(site, tags("x"), false, 1, 2);
        insertPosts(other, tags("x"), false, 1);
        saveSearchTag(site, "x");

        // The removed site has a user, two posts and a search tag, and the other site has a post
        // under the same tag set, so each assertion checks one table and the last one checks that
        // nothing leaked across sites.
        handle(action(SaveService.ACTION_REMOVE_SITE).putExtra(SaveService.EXTRA_SITE, site));

        String id = String.valueOf(site.getSite_id());
        assertEquals(0, count(SiteUri.CONTENT_URI, "_id = ?", id));
        assertEquals(0, count(UserUri.CONTENT_URI, "site_id = ?", id));
        assertEquals(0, count(PostUri.CONTENT_URI, "site = ?", id));
        assertEquals(0, count(SearchUri.CONTENT_URI, "site = ?", id));
        // Post 1 of the other site must survive, even though the removed site also held a post
        // with id 1.
        assertEquals(Collections.singletonList(1L), cachedPostIds(other, tags("x")));
    }

    @Test
    public void editingASiteKeepsItsRows() throws Exception {
        SiteBean site = addSite("https://a.example");
        login(site, "alice", "h");
        insertPosts(site, tags("x"), false, 1);
        saveSearchTag(site, "x");
        SiteBean edited = new SiteBean();
        edited.setSite_name("Renamed");
        edited.setSite_url(site.getSite_url());
        edited.setHash_key("");

        // EXTRA_SITE names the stored row and EXTRA_NEW_SITE holds its new values; the URL stays
        // the same, so only the name changes.
        handle(action(SaveService.ACTION_UPDATE_SITE).putExtra(SaveService.EXTRA_SITE, site)
                .putExtra(SaveService.EXTRA_NEW_SITE, edited));

        String id = String.valueOf(site.getSite_id());
        // The site keeps its _id after the update, and the user, post and search tag rows tied to
        // that id are still there.
        assertEquals(1, count(SiteUri.CONTENT_URI, "_id = ? AND site_name = ?", id, "Renamed"));
        assertEquals(1, count(UserUri.CONTENT_URI, "site_id = ? AND login_name = ?", id, "alice"));
        assertEquals(Collections.singletonList(1L), cachedPostIds(site, tags("x")));
        assertEquals(Collections.singletonList("x"), searchTagNames(site));
    }

    @Test
    public void updateAndDeleteOnAnIdPathTouchThatRowOnly() throws Exception {
        SiteBean site = addSite("https://a.example");
        SiteBean other = addSite("https://b.example");
        Uri uri = ContentUris.withAppendedId(SiteUri.CONTENT_URI, site.getSite_id());
        String[] both = {site.getSite_url(), other.getSite_url()};
        ContentValues values = new ContentValues();
        values.put("site_name", "Renamed");

        // The where clause matches both sites, but the id path limits the update to one row, so
        // exactly one site ends up renamed.
        resolver.update(uri, values, "site_url = ? OR site_url = ?", both);
        assertEquals(1, count(SiteUri.CONTENT_URI, "site_name = ?", "Renamed"));

        // The same holds for delete: only the id row goes, and the other site's row is left.
        resolver.delete(uri, "site_url = ? OR site_url = ?", both);
        assertEquals(1, count(SiteUri.CONTENT_URI, "site_url = ?", other.getSite_url()));
    }

    @Test
    public void sameUserAndSamePostReplaceTheirRows() throws Exception {
        SiteBean site = addSite("https://a.example");
        login(site, "alice", "old");
        // A second login with the same name replaces the first row instead of adding one, and a
        // login with another name adds one. Worked: three logins give two rows, and the kept row
        // has hash "new".
        login(site, "alice", "new");
        login(site, "bob", "b");
        insertPosts(site, tags("x"), false, 1);
        // Post 1 is stored once per query. The repeat under {"x"} replaces its row while {"y"}
        // adds a second, so two rows have id 1.
        insertPosts(site, tags("x"), false, 1);
        insertPosts(site, tags("y"), false, 1);

        String id = String.valueOf(site.getSite_id());
        assertEquals(1, count(UserUri.CONTENT_URI, "site_id = ? AND login_name = ? AND password_hash = ?", id, "alice", "new"));
        assertEquals(2, count(UserUri.CONTENT_URI, "site_id = ?", id));
        assertEquals(2, count(PostUri.CONTENT_URI, "site = ? AND id = 1", id));
    }

    @Test
    public void accountJoinsSiteAndUser() throws Exception {
        SiteBean site = addSite("https://a.example");
        SiteBean bare = addSite("https://b.example");
        login(site, "alice", "h");
        SiteUserDao dao = SiteUserDao.getInstance(app);

        // One cursor row holds both the site and its user, so readSite and readUser read from the
        // same position.
        Cursor cursor = dao.querySiteCursor(site.getSite_id());
        cursor.moveToFirst();
        assertEquals(site, dao.readSite(cursor));
        UserBean user = dao.readUser(cursor);
        assertEquals("alice", user.getLogin_name());
        assertEquals(7, user.getId());
        assertEquals("h", user.getPassword_hash());
        cursor.close();

        cursor = dao.querySiteCursor(bare.getSite_id());
        cursor.moveToFirst();
        assertEquals(bare, dao.readSite(cursor));
        // A site with no user still returns its site row, and readUser gives null there.
        assertNull(dao.readUser(cursor));
        cursor.close();
    }

    @Test
    public void postsAreReadBackBySiteAndQuery() throws Exception {
        SiteBean site = addSite("https://a.example");
        SiteBean other = addSite("https://b.example");
        // Tag sets are sets, so {"b","a"} here and {"a","b"} in the lookup are the same query.
        // Post 3 sits only under {"a"} and post 4 belongs to another site, so the lookup returns 1
        // and 2 alone.
        insertPosts(site, tags("b", "a"), false, 1, 2);
        insertPosts(site, tags("a"), false, 3);
        insertPosts(other, tags("a", "b"), false, 4);

        assertEquals(Arrays.asList(1L, 2L), cachedPostIds(site, tags("a", "b")));

        // Refreshing page 1 clears the query's rows first.
        insertPosts(site, tags("a", "b"), true, 5);
        // With clear true, posts 1 and 2 are gone and 5 is left, while rows of the query {"a"} on
        // the same site are untouched, so post 3 still reads back.
        assertEquals(Collections.singletonList(5L), cachedPostIds(site, tags("a", "b")));
        assertEquals(Collections.singletonList(3L), cachedPostIds(site, tags("a")));
    }

    @Test
    public void clearHistoryEmptiesTheCachedTables() throws Exception {
        SiteBean site = addSite("https://a.example");
        insertPosts(site, tags("x"), false, 1);
        TagBean tag = new TagBean();
        tag.setName("t");
        // Tags, pools and artists are each saved under the query "q", so every cached table has
        // one row before the clear.
        handle(action(SaveService.ACTION_INSERT_TAGS).putExtra(SaveService.EXTRA_TAG_LIST, new ArrayList<>(Collections.singletonList(tag)))
                .putExtra(SaveService.EXTRA_SITE, site).putExtra(SaveService.EXTRA_QUERY, "q").putExtra(SaveService.EXTRA_DELETE_FLAG, true));
        handle(action(SaveService.ACTION_INSERT_POOLS).putExtra(SaveService.EXTRA_POOL_LIST, new ArrayList<>(Collections.singletonList(new PoolBean())))
                .putExtra(SaveService.EXTRA_SITE, site).putExtra(SaveService.EXTRA_QUERY, "q"));
        handle(action(SaveService.ACTION_INSERT_ARTISTS).putExtra(SaveService.EXTRA_ARTIST_LIST, new ArrayList<>(Collections.singletonList(new ArtistBean())))
                .putExtra(SaveService.EXTRA_SITE, site).putExtra(SaveService.EXTRA_QUERY, "q"));
        // A search tag is saved too; it must outlive the clear.
        saveSearchTag(site, "kept");
        assertEquals(1, count(TagUri.CONTENT_URI, null));
        assertEquals(1, count(PoolUri.CONTENT_URI, null));
        assertEquals(1, count(ArtistUris.artistUri, null));

        // Goes through the launcher and drains the queue, the same path as the app's own clear.
        SaveServiceLauncher.startClearHistory(app);
        runSaveService();

        assertEquals(0, count(PostUri.CONTENT_URI, null));
        assertEquals(0, count(TagUri.CONTENT_URI, null));
        assertEquals(0, count(PoolUri.CONTENT_URI, null));
        assertEquals(0, count(ArtistUris.artistUri, null));
        assertEquals(Collections.singletonList("kept"), searchTagNames(site));
    }

    @Test
    public void searchTagsPerSiteAndShared() throws Exception {
        SiteBean site = addSite("https://a.example");
        SiteBean other = addSite("https://b.example");
        saveSearchTag(site, "x");
        // Saving the same name twice for one site leaves a single row.
        saveSearchTag(site, "x");
        saveSearchTag(other, "y");

        assertEquals(Collections.singletonList("x"), searchTagNames(site));
        // A null site returns the tags of both sites sorted by name: "x", then "y".
        assertEquals(Arrays.asList("x", "y"), searchTagNames(null));

        // Reads the other site's stored row, so the delete intent carries the tag as the cache
        // holds it and only that row goes.
        Cursor cursor = new TagDao(app).createTagCursorLoader(other, null).loadInBackground();
        cursor.moveToFirst();
        TagBean saved = new TagDao(app).readTag(cursor);
        cursor.close();
        handle(action(SaveService.ACTION_DELETE_SEARCH_TAG).putExtra(SaveService.EXTRA_TAG, saved));
        assertEquals(Collections.singletonList("x"), searchTagNames(null));
    }
}
