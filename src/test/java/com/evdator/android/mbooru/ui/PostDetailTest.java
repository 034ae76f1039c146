/*
 * Robolectric tests of PostDetailActivity against a BooruStandIn server started for each test.
 * setUp fetches the server's site list, keeps a site of type 0, stores it with SiteDao and reads
 * back its _id. Each test opens the screen through open, which builds the intent a caller would
 * send and waits until a post is shown. The test then works the menu items, buttons, section
 * spinner or pager. Waiting and fetching both hand SAVE_SERVICE to TestSupport, so writes the
 * screen sends to SaveService reach the cache and its cursors, and remotePost and cachedPost
 * compare the server's copy with the cached one.
 */
package com.evdator.android.mbooru.ui;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.widget.Spinner;

import com.android.volley.Request;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.TestSupport;
import com.evdator.android.mbooru.api.ApiHelper;
import com.evdator.android.mbooru.bean.PostBean;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.SiteListBean;
import com.evdator.android.mbooru.bean.UserBean;
import com.evdator.android.mbooru.provider.SiteUri;
import com.evdator.android.mbooru.storage.PostDao;
import com.evdator.android.mbooru.storage.SiteDao;
import com.evdator.android.mbooru.utils.volley.ParsedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.BooruStandIn;

import static com.evdator.android.mbooru.TestSupport.failed;
import static com.evdator.android.mbooru.TestSupport.notifyDescendants;
import static com.evdator.android.mbooru.TestSupport.ok;
import static com.evdator.android.mbooru.TestSupport.runSaveService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The post detail screen on posts of the stand-in's moebooru-kind site, opened with the intents
 * that a post card and the wallpaper source's "view post" send.
 */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {
    private BooruStandIn standIn;
    private Application app;
    private SiteBean site;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Started for each test and stopped in tearDown.
        standIn = BooruStandIn.start();
        // the moebooru-kind site of the stand-in's site list, added as the sites screen adds it
        SiteListBean list = (SiteListBean) fetch(new ParsedRequest<>(standIn.sitesUrl(), new SiteListParser(null), ok, failed));
        for (SiteBean listed : list.getSites()) {
            if (listed.getSite_type() == 0) site = listed;
        }
        SiteDao.getInstance(app).insertSite(site);
        // Takes the _id of the last row as the inserted site's id; only this one site is inserted
        // per test.
        Cursor c = app.getContentResolver().query(SiteUri.CONTENT_URI, new String[]{"_id"}, null, null, null);
        c.moveToLast();
        site.setSite_id(c.getLong(0));
        c.close();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
        TestSupport.closeDb();
    }

    @Test
    public void firstPostImageIsRequestedWithItsReferer() throws Exception {
        // Fetches page 1 with limit 10 and no tags; the first post is passed to open the way a
        // post card passes it.
        List<PostBean> posts = (List<PostBean>) fetch(ApiHelper.getAPI(site, null).getPostsAPI().list(10, 1, "", ok, failed));
        PostDetailActivity detail = open(posts.get(0), new HashSet<String>(), null);
        final String image = detail.getPost().getSample_url();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Done once the server has seen a request for the post's sample image.
                return standIn.requestCount(image) > 0;
            }
        });
        assertEquals(posts.get(0).getPostId(), detail.getPost().getPostId());
        // The image request carries the post's page URL as its Referer.
        assertEquals(ApiHelper.getPostUrl(site, detail.getPost()), standIn.lastHeader(image, "Referer"));
    }

    @Test
    public void favoriteThenUnfavoriteChangesTheSiteAndTheCachedPost() throws Exception {
        // Logs in through the API to get the user whose favorites change; passing it to open makes
        // the menu act as that user.
        UserBean alice = (UserBean) fetch(ApiHelper.getAPI(site, null).getAuthAPI().login(BooruStandIn.USER, BooruStandIn.PASSWORD, ok, failed));
        HashSet<String> tags = new HashSet<>(Collections.singleton("id:7"));
        PostDetailActivity detail = open(null, tags, alice);

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_fav));
        // The toast text includes the post id 7.
        waitForToast(app.getString(R.string.favorited, 7L));
        // Both the server's copy, read as this user, and the cached row must show the change.
        assertTrue(remotePost(alice).isFaved());
        assertTrue(cachedPost(tags).isFaved());

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_unfav));
        waitForToast(app.getString(R.string.unfavorited, 7L));
        assertTrue(remotePost(alice).isUnFaved());
        assertTrue(cachedPost(tags).isUnFaved());
    }

    @Test
    public void downloadEnqueuesTheSampleWithReferer() throws Exception {
        // Sets up write permission, mounted storage and an installed package under the downloads
        // provider name before the download menu item is used.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(app.getPackageManager()).installPackage(downloads);
        PostDetailActivity detail = open(null, new HashSet<>(Collections.singleton("id:7")), null);

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_download));

        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(DownloadManager.class));
        // Exactly one request is queued, and it must carry the sample URL and the post page as its
        // Referer.
        assertEquals(1, manager.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(0)); // the shadow numbers requests from 0
        assertEquals(detail.getPost().getSample_url(), request.getUri().toString());
        assertTrue(request.getRequestHeaders().contains(Pair.create("Referer", ApiHelper.getPostUrl(site, detail.getPost()))));
        String file = request.getUri().getLastPathSegment();
        // The destination is the public Pictures directory, with the file named after the URL's
        // last path segment.
        assertTrue(request.getDestination().getPath().endsWith("/" + Environment.DIRECTORY_PICTURES + "/" + file));
    }

    @Test
    public void commentsPageListsThePostsComments() throws Exception {
        // Post 5 is expected to have 3 comments; spinner position 3 is the comments page, whose
        // list fills once they load.
        PostDetailActivity detail = open(null, new HashSet<>(Collections.singleton("id:5")), null);
        ((Spinner) detail.findViewById(R.id.section_spinner)).setSelection(3);
        final RecyclerView list = (RecyclerView) detail.findViewById(R.id.list_comment);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void parentAndChildrenButtonsOpenPostsWithTheirTags() throws Exception {
        PostDetailActivity child = open(null, new HashSet<>(Collections.singleton("id:3")), null);
        // Post 3's parent button opens PostsActivity with the tag "id:2".
        child.findViewById(R.id.btn_parent_id).performClick();
        Intent parent = shadowOf(app).getNextStartedActivity();
        assertEquals(PostsActivity.class.getName(), parent.getComponent().getClassName());
        assertEquals(Collections.singleton("id:2"), parent.getSerializableExtra(PostsActivity.EXTRA_TAG_SET));

        PostDetailActivity parentDetail = open(null, new HashSet<>(Collections.singleton("id:2")), null);
        // Post 2's children button opens PostsActivity with "parent:2".
        parentDetail.findViewById(R.id.btn_children).performClick();
        Intent children = shadowOf(app).getNextStartedActivity();
        assertEquals(PostsActivity.class.getName(), children.getComponent().getClassName());
        assertEquals(Collections.singleton("parent:2"), children.getSerializableExtra(PostsActivity.EXTRA_TAG_SET));
    }

    @Test
    public void pagingToTheLastPostLoadsTheNextPage() throws Exception {
        // commit rather than apply, so the limit of 4 is stored before the screen reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_key_post_limit), "4").commit();
        PostDetailActivity detail = open(null, new HashSet<>(Collections.singleton("sky")), null);
        ImagePageFragment image = null;
        // The last ImagePageFragment among the activity's fragments is used, and its adapter and
        // pager are read directly.
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ImagePageFragment) image = (ImagePageFragment) fragment;
        }
        final PostPagerAdapter pages = image.adapter;
        waitFor(() -> pages.getCount() == 4);
        // Worked: with 4 posts per page, index 3 is the last loaded post; reaching it loads the
        // next page and the count goes from 4 to 8.
        image.pager.setCurrentItem(3);
        waitFor(() -> pages.getCount() == 8);
    }

    @Test
    public void aShortPageEndsTheResults() throws Exception {
        PostDetailActivity detail = open(null, new HashSet<>(Collections.singleton("id:7")), null);
        // Opening on "id:7" must set noMoreResults.
        waitFor(() -> detail.noMoreResults);
    }

    /**
     * Opens the screen as a post card does (with the post) or as the wallpaper source does (a tag
     * set only), and waits until a post from the cache is shown.
     */
    private PostDetailActivity open(PostBean post, HashSet<String> tags, UserBean user) throws Exception {
        // The site and user go under their literal keys; a null user opens the screen logged out.
        Intent intent = new Intent(app, PostDetailActivity.class)
                .setAction(PostDetailActivity.ACTION_VIEW_POST)
                .putExtra("extra_site", site)
                .putExtra("extra_user", user)
                .putExtra(PostDetailActivity.EXTRA_TAG_SET, tags);
        if (post != null) {
            // With a post, position 0 is sent along with it; without one, the screen loads by the
            // tag set alone.
            intent.putExtra(PostDetailActivity.EXTRA_POST, post).putExtra(PostDetailActivity.EXTRA_POST_POSITION, 0);
        }
        final PostDetailActivity activity = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The title starts with title_post and a space once a post is shown.
                return activity.getTitle().toString().startsWith(activity.getString(R.string.title_post) + " ");
            }
        });
        return activity;
    }

    /** Runs the SaveService intents the app started; the screen's cursor is told of their changes. */
    private static final TestSupport.Step SAVE_SERVICE = () -> {
        // Order matters: the writes must land before observers are notified, or a reload would
        // read the old rows.
        runSaveService();
        notifyDescendants();
    };

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Every wait in this class passes SAVE_SERVICE, so the screen's writes are processed while
        // polling.
        TestSupport.waitFor(condition, SAVE_SERVICE);
    }

    private void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private PostBean remotePost(UserBean user) throws Exception {
        // Reads page 1 of "id:7" as the given user, so its favorite state is that user's.
        return ((List<PostBean>) fetch(ApiHelper.getAPI(site, user).getPostsAPI().list(10, 1, "id:7", ok, failed))).get(0);
    }

    private PostBean cachedPost(HashSet<String> tags) {
        // Passes no status filter and reads the first row under the tag set.
        Cursor cursor = PostDao.getInstance(app).createPostCursorLoaderByTags(site, tags, null).loadInBackground();
        cursor.moveToFirst();
        PostBean post = PostDao.getInstance(app).readPost(cursor);
        cursor.close();
        return post;
    }

    private Object fetch(Request<?> request) throws Exception {
        // Passes the same SAVE_SERVICE step as waitFor.
        return TestSupport.fetch(request, SAVE_SERVICE);
    }
}
