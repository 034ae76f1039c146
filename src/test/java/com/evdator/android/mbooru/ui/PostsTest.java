/*
 * Drives the tag search section and the posts screen through Robolectric against a BooruStandIn
 * server that is shared by the whole class. Each test adds a site, makes it the default and
 * launches MbooruActivity from a launcher intent. It then waits for PostSearchFragment to hold
 * that site. searchPosts saves and checks tags and runs the search toolbar action, then builds
 * PostsActivity from the intent the search started and returns its PostsFragment. Saves and loads
 * finish asynchronously, so waitFor polls while running queued SaveService intents, notifying
 * descendants and advancing the main looper. The provider is registered before each test and the
 * database is closed after it.
 */
package com.evdator.android.mbooru.ui;

import static com.evdator.android.mbooru.TestSupport.notifyDescendants;
import static com.evdator.android.mbooru.TestSupport.runSaveService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.evdator.android.mbooru.MbooruActivity;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.TestSupport;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.TagBean;
import com.evdator.android.mbooru.provider.MbooruProvider;
import com.evdator.android.mbooru.storage.TagDao;
import com.evdator.android.mbooru.utils.AppPreferences;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.server.BooruStandIn;

/**
 * The search section and the posts screen from the launcher, against the stand-in sites.
 */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {
    /**
     * Started once in startServer and stopped in stopServer; every test adds its own site pointing
     * at it rather than sharing one.
     */
    private static BooruStandIn server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BooruStandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registers MbooruProvider under this authority so the content resolver queries made by
        // the activities and TagDao reach it; it has to run before any activity is built.
        Robolectric.setupContentProvider(MbooruProvider.class, "com.evdator.android.mbooru.provider");
    }

    @After
    public void tearDown() throws Exception {
        // Closes the database the app opened during the test.
        TestSupport.closeDb();
    }

    /** Waits, running the SaveService intents the app starts and moving the clock on 50 ms a round. */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        // TestSupport.waitFor runs this block on every round. Queued SaveService intents are
        // executed, descendants are notified and the main looper moves 50 ms ahead, so delayed
        // main-thread work comes due while the condition is checked.
        TestSupport.waitFor(condition, () -> {
            runSaveService();
            notifyDescendants();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        });
    }

    private SiteBean addSite(int type) throws Exception {
        // The site URL comes from server.siteUrl(type), and the name carries the type number, so
        // sites made in one loop stay apart.
        return TestSupport.addSite("stand-in " + type, server.siteUrl(type), type);
    }

    /** The launcher with the site chosen, showing the search section. */
    private PostSearchFragment openSearch(SiteBean site) throws Exception {
        // The default site is stored as its id in string form, and it must be set before the
        // activity is built so the launcher opens the search section on it.
        AppPreferences.setDefaultSite(app, String.valueOf(site.getSite_id()));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        MbooruActivity main = Robolectric.buildActivity(MbooruActivity.class, launcher).setup().get();
        final PostSearchFragment search = (PostSearchFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.container);
        // The fragment loads its site asynchronously, so this waits until the site's id matches
        // the one just added.
        waitFor(() -> search.site != null && search.site.getSite_id() == site.getSite_id());
        return search;
    }

    private void toolbarAction(PostSearchFragment search, int id) {
        Toolbar toolbar = search.getView().findViewById(R.id.toolbar);
        // performIdentifierAction returns true only when the menu has the item and handles it, so
        // a missing action fails here; the idle that follows runs what the action posted.
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Saves the tags, checks them all and searches them from the search section. */
    private PostsFragment searchPosts(SiteBean site, String... tags) throws Exception {
        final PostSearchFragment search = openSearch(site);
        // Each saveTag is completed by SaveService, and the wait expects exactly one row per tag
        // in the new site's list.
        for (String tag : tags) search.saveTag(tag);
        waitFor(() -> search.list.getCount() == tags.length);
        // Clicking every position checks every saved tag; the view argument is null because only
        // the position is used.
        for (int i = 0; i < tags.length; i++) search.list.performItemClick(null, i, 0);
        toolbarAction(search, R.id.action_search);

        // The search only records the started intent, so it is read back and replayed into a real
        // PostsActivity.
        Intent intent = shadowOf(search.getActivity()).getNextStartedActivity();
        assertEquals(PostsActivity.class.getName(), intent.getComponent().getClassName());
        PostsActivity activity = Robolectric.buildActivity(PostsActivity.class, intent).setup().get();
        return (PostsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.posts_fragment);
    }

    private Set<Long> postIds(PostsFragment posts) {
        Set<Long> ids = new HashSet<>();
        // A set is compared so that the order and any repeated posts across pages do not affect
        // the check.
        for (int i = 0; i < posts.postsAdapter.getItemCount(); i++) ids.add(posts.postsAdapter.getPost(i).getPostId());
        return ids;
    }

    private Set<String> searchTagNames(ListView list) {
        Set<String> names = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++) names.add(((TagBean) list.getAdapter().getItem(i)).getName());
        return names;
    }

    private <T extends Fragment> T shownFragment(PostSearchFragment search, Class<T> kind) {
        // Dialog fragments live in the search fragment's manager, and the first instance of the
        // class is returned.
        for (Fragment fragment : search.getFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) return kind.cast(fragment);
        }
        throw new AssertionError("no " + kind.getSimpleName() + " shown");
    }

    @Test
    public void twoTagSearchListsTheMatchingPostsOfEachKind() throws Exception {
        // sky is on every 2nd post, cloud on every 4th: posts 4, 8, ..., 28
        Set<Long> expected = new HashSet<>(Arrays.asList(4L, 8L, 12L, 16L, 20L, 24L, 28L));
        // Each of the four kinds gets its own site and search, and the assertion message names the
        // kind that failed.
        for (int type = 0; type < 4; type++) {
            final PostsFragment posts = searchPosts(addSite(type), "sky", "cloud");
            // Waits for at least the seven expected posts; the set comparison then also fails on
            // any extra post.
            waitFor(() -> posts.postsAdapter.getItemCount() >= expected.size());
            assertEquals("kind " + type, expected, postIds(posts));
        }
    }

    @Test
    public void lastCardLoadsTheNextPage() throws Exception {
        // The limit is stored as the string "3" and written with commit, so it is in place before
        // the search reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_key_post_limit), "3").commit();
        final PostsFragment posts = searchPosts(addSite(0), "sky");
        // With three posts per page, six cards can only appear after a second page is fetched, so
        // page must be at least 2.
        waitFor(() -> posts.postsAdapter.getItemCount() >= 6);
        assertTrue(posts.page >= 2);
    }

    @Test
    public void suggestionComesFromTheSiteWhenTheCacheHasNone() throws Exception {
        PostSearchFragment search = openSearch(addSite(0));
        // Opens AddTagDialogFragment, which is then found among the shown fragments.
        toolbarAction(search, R.id.action_add_tag);
        final AddTagDialogFragment dialog = shownFragment(search, AddTagDialogFragment.class);
        AutoCompleteTextView input = dialog.getDialog().findViewById(R.id.et_search);
        // "clo" is typed into an empty cache, so any suggestion has to come from the site.
        input.setText("clo");
        waitFor(() -> dialog.suggestionAdapter.getCount() > 0);
        Cursor first = (Cursor) dialog.suggestionAdapter.getItem(0);
        // convertToString gives the text the row would put in the field, here "cloud".
        assertEquals("cloud", dialog.suggestionAdapter.convertToString(first).toString());
    }

    @Test
    public void filterSavesItsMetaTags() throws Exception {
        final PostSearchFragment search = openSearch(addSite(3));
        toolbarAction(search, R.id.action_filter);
        FilterDialogFragment filter = shownFragment(search, FilterDialogFragment.class);
        ((EditText) filter.getDialog().findViewById(R.id.et_filter_height)).setText(" 1000 ");
        // The height is typed with spaces around it, and the saved tag is expected as
        // "height:>=1000", so the value is trimmed.
        filter.getDialog().findViewById(R.id.btn_filter_height_add).performClick();
        filter.getDialog().findViewById(R.id.btn_filter_order_add).performClick();
        filter.getDialog().findViewById(R.id.btn_filter_rating_add).performClick();
        // Each add button saves one meta tag, so three rows are expected.
        waitFor(() -> search.list.getCount() == 3);
        // the gelbooru kind orders with sort:
        assertEquals(new HashSet<>(Arrays.asList("height:>=1000", "sort:score", "rating:s")),
                searchTagNames(search.list));
    }

    @Test
    public void countOrderListsTheSavedTagsByCountAndIsChecked() throws Exception {
        SiteBean site = addSite(0);
        String[] names = {"a_few", "many", "some"};
        int[] counts = {2, 9, 5};
        // Tags go straight into storage with counts 2, 9 and 5, so a count order should read many
        // (9), some (5), a_few (2).
        for (int i = 0; i < names.length; i++) {
            TagBean tag = new TagBean();
            tag.setName(names[i]);
            tag.setCount(counts[i]);
            new TagDao(app).insertTag(site, tag);
        }
        final PostSearchFragment search = openSearch(site);
        waitFor(() -> search.list.getCount() == 3);
        toolbarAction(search, R.id.action_order_count);
        // Reordering is asynchronous, so this waits for "many" to reach the top before checking
        // the second row.
        waitFor(() -> "many".equals(((TagBean) search.list.getItemAtPosition(0)).getName()));
        assertEquals("some", ((TagBean) search.list.getItemAtPosition(1)).getName());
        Toolbar toolbar = search.getView().findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_order_count).isChecked());
    }

    @Test
    public void cardsScrolledToAfterTheFirstOnesSlideInToo() throws Exception {
        final PostsFragment posts = searchPosts(addSite(0), "sky");
        // Waits until some card has slid in, which means lastAnimatedPosition has reached 0 or
        // more.
        waitFor(() -> posts.postsAdapter.lastAnimatedPosition >= 0);
        final int slid = posts.postsAdapter.lastAnimatedPosition;
        // Scrolling to the last card binds cards further on, so the highest animated position
        // should grow past the first value.
        posts.postList.scrollToPosition(posts.postsAdapter.getItemCount() - 1);
        waitFor(() -> posts.postsAdapter.lastAnimatedPosition > slid);
    }

    @Test
    public void invalidatedCursorTakesTheCardsOffTheList() throws Exception {
        final PostsFragment posts = searchPosts(addSite(0), "cat");
        waitFor(() -> posts.postList.getChildCount() > 0);
        // Deactivating the cursor signals its observers that the data is invalid, and the list is
        // expected to drop every card.
        posts.postsAdapter.getCursor().deactivate();
        waitFor(() -> posts.postList.getChildCount() == 0);
    }

    @Test
    public void cardHeartWhileLoggedOutAsksForLogin() throws Exception {
        final PostsFragment posts = searchPosts(addSite(0), "cat");
        // A view holder exists only once the first card is laid out.
        waitFor(() -> posts.postList.findViewHolderForAdapterPosition(0) != null);
        PostViewHolder card = (PostViewHolder) posts.postList.findViewHolderForAdapterPosition(0);
        card.favButtonInStats.performClick();
        ShadowLooper.idleMainLooper();
        // No login is stored for the new site, so tapping the heart only shows the require_login
        // toast.
        assertEquals(app.getString(R.string.require_login), ShadowToast.getTextOfLatestToast());
    }
}
