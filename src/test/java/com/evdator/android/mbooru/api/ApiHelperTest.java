package com.evdator.android.mbooru.api;

import static com.evdator.android.mbooru.TestSupport.failed;
import static com.evdator.android.mbooru.TestSupport.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.TestSupport;
import com.evdator.android.mbooru.bean.CommentBean;
import com.evdator.android.mbooru.bean.PoolBean;
import com.evdator.android.mbooru.bean.PostBean;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.SiteListBean;
import com.evdator.android.mbooru.bean.TagBean;
import com.evdator.android.mbooru.bean.UserBean;
import com.evdator.android.mbooru.utils.volley.ParsedRequest;
import com.evdator.android.mbooru.utils.volley.VolleyErrors;
import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.TimeZone;

import stubs.server.BooruStandIn;

/**
 * The four API kinds through ApiHelper and the app's request queue, against the stand-in sites.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiHelperTest {
    private static BooruStandIn server;
    private Context app;
    private List<SiteBean> sites;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BooruStandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the site list as the app reads it (SiteSourcesFragment, SiteListParser)
        SiteListBean list = (SiteListBean) fetch(new ParsedRequest<>(server.sitesUrl(),
                json -> new Gson().fromJson(json, SiteListBean.class), ok, failed));
        sites = list.getSites();
    }

    private Object fetch(Request<?> request) throws Exception {
        return TestSupport.fetch(request, () -> { });
    }

    /**
     * Returns the first listed site of that type, or throws an AssertionError if the list has
     * none.
     */
    private SiteBean site(int type) {
        for (SiteBean site : sites) {
            if (site.getSite_type() == type) return site;
        }
        throw new AssertionError("no site of type " + type);
    }

    @Test
    public void postsAndTagsOfEachKindArriveTyped() throws Exception {
        // Covers the four site types 0 to 3 in turn.
        for (int type = 0; type < 4; type++) {
            BooruAPI api = ApiHelper.getAPI(site(type), null);
            List<PostBean> posts = (List<PostBean>) fetch(api.getPostsAPI().list(5, 1, null, ok, failed));
            assertEquals("kind " + type, 5, posts.size());
            for (PostBean post : posts) {
                assertTrue(post.getFile_url().startsWith(server.siteUrl(type)));
                assertFalse(post.getTags().isEmpty());
                // types 1 and 3 send names only, so their post tags are all general
                boolean hasArtist = false;
                for (TagBean tag : post.getTags()) hasArtist |= tag.getType() == 1;
                // Expected true for types 0 and 2 only, so a type 1 or type 3 post with a type 1
                // tag fails.
                assertEquals("kind " + type + " post " + post.getPostId(), type == 0 || type == 2, hasArtist);
            }
            List<TagBean> tags = (List<TagBean>) fetch(api.getTagsAPI().list(100, 1, "count", null, null, ok, failed));
            boolean artistTyped = false;
            // Every type must give at least one artist_ tag type 1 in the tag list, the names-only
            // types included.
            for (TagBean tag : tags) artistTyped |= tag.getName().startsWith("artist_") && tag.getType() == 1;
            assertTrue("kind " + type, artistTyped);
        }
    }

    @Test
    public void loginWithHashKeySendsTheHashOfTheRule() throws Exception {
        SiteBean site = site(0);
        assertFalse(site.getHash_key().isEmpty());
        UserBean user = (UserBean) fetch(ApiHelper.getAPI(site, null).getAuthAPI()
                .login(BooruStandIn.USER, BooruStandIn.PASSWORD, ok, failed));
        assertEquals(server.hashFor(0, BooruStandIn.PASSWORD), user.getPassword_hash());
        // the stand-in answers 403 to a post list whose login and password_hash do not fit
        Object posts = fetch(ApiHelper.getAPI(site, user).getPostsAPI().list(5, 1, null, ok, failed));
        // String.valueOf puts the VolleyError into the failure message if a list did not arrive.
        assertTrue(String.valueOf(posts), posts instanceof List);
    }

    @Test
    public void forbiddenAndNotFoundReachTheErrorListener() throws Exception {
        SiteBean site = site(0);
        UserBean user = new UserBean();
        user.setLogin_name(BooruStandIn.USER);
        // A wrong hash gets a 403, which VolleyErrors turns into the status_code_403 string.
        user.setPassword_hash("not-the-hash");
        VolleyError forbidden = (VolleyError) fetch(ApiHelper.getAPI(site, user).getPostsAPI().list(5, 1, null, ok, failed));
        assertEquals(app.getString(R.string.status_code_403), VolleyErrors.getErrorMessage(forbidden, app));

        site.setSite_url(server.url() + "/nowhere");
        VolleyError notFound = (VolleyError) fetch(ApiHelper.getAPI(site, null).getPostsAPI().list(5, 1, null, ok, failed));
        assertEquals(app.getString(R.string.status_code_404), VolleyErrors.getErrorMessage(notFound, app));
    }

    @Test
    public void moebooruPoolAndCommentDatesAreReadAsUtc() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A zone nine hours from UTC makes a date read as local time come out 32400000 ms off,
        // which fails the checks below.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+09:00"));
        try {
            BooruAPI api = ApiHelper.getAPI(site(0), null);
            // the stand-in's pool 1 (latest updated) was created at 1400864000 s, comment 1 at 1403003600 s
            PoolBean pool = ((List<PoolBean>) fetch(api.getPoolsAPI().list(20, 1, null, ok, failed))).get(0);
            assertEquals(1L, pool.getId());
            // Seconds times 1000: 1400864000 s is 1400864000000 ms.
            assertEquals(1400864000000L, pool.getCreated_at());
            CommentBean comment = ((List<CommentBean>) fetch(api.getCommentsAPI().list(1L, ok, failed))).get(0);
            assertEquals(1403003600000L, comment.getCreated_at());
        } finally {
            // Restores the default zone for later tests even if an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void danbooru2PostFavedOnlyByAUserWhoseIdStartsWithOursIsNotOurs() throws Exception {
        SiteBean site = site(2);
        UserBean alice = (UserBean) fetch(ApiHelper.getAPI(site, null).getAuthAPI()
                .login(BooruStandIn.USER, BooruStandIn.PASSWORD, ok, failed));
        // post 4 is faved by user 70 alone; alice is user 7
        List<PostBean> posts = (List<PostBean>) fetch(ApiHelper.getAPI(site, alice).getPostsAPI().list(5, 1, "id:4", ok, failed));
        // 7 is a prefix of 70, so an id compared as text could mark this post faved.
        assertFalse(posts.get(0).isFaved());
    }
}
