/*
 * Robolectric tests that open MbooruActivity on the tags, pools or artists entry and wait for its
 * list to fill from a BooruStandIn site. Each then types a query into the toolbar's search view,
 * waits for the list to shrink to one row, and checks that tapping that row starts PostsActivity
 * with the expected tag set. One server is started for the whole class and shared by all tests.
 * Each test calls useSite before open, so the site is already the default when the activity is
 * built. Row counts always leave out the trailing loading footer, through count.
 */
package com.evdator.android.mbooru.ui;

import static com.evdator.android.mbooru.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdator.android.mbooru.MbooruActivity;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.TestSupport;
import com.evdator.android.mbooru.utils.AppPreferences;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashSet;

import stubs.server.BooruStandIn;

/**
 * The tags, pools and artists sections of the main screen against the stand-in sites.
 */
@RunWith(RobolectricTestRunner.class)
public class TagsPoolsArtistsTest {
    /**
     * Started once in startServer and shared by every test; siteUrl(type) gives the address of the
     * site of each API kind.
     */
    private static BooruStandIn server;
    private final Application app = RuntimeEnvironment.getApplication();
    private MbooruActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BooruStandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void closeDb() throws Exception {
        // Runs after every test, so each test starts without the database left open by the one
        // before.
        TestSupport.closeDb();
    }

    /** Adds the stand-in site of the kind through SaveService and makes it the current one. */
    private void useSite(int type) throws Exception {
        // The same type picks the server's site and is stored as the site's type; the tests use 0
        // for full sites and 3 for the kind without pools or artists.
        long id = TestSupport.addSite("stand-in", server.siteUrl(type), type).getSite_id();
        // The id is stored as text, e.g. site id 1 becomes "1".
        AppPreferences.setDefaultSite(app, String.valueOf(id));
    }

    private RecyclerView open(int navIndex, int listId) {
        // navIndex picks the section; the tests use 1 for tags, 2 for pools and 3 for artists.
        Intent intent = new Intent(app, MbooruActivity.class).putExtra(MbooruActivity.navIndexExtra, navIndex);
        // setup() takes the activity through its lifecycle until it is visible, so the toolbar
        // menu and the list exist before findViewById.
        activity = Robolectric.buildActivity(MbooruActivity.class, intent).setup().get();
        return (RecyclerView) activity.findViewById(listId);
    }

    private void search(String query) {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // The search view lives in a collapsible menu item, so it is expanded first; the true
        // passed to setQuery submits the query as a user pressing search would.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, true);
    }

    /** Lays the list out, taps its first row and returns the tag set of the posts screen it opened. */
    private HashSet<String> tapFirstRow(RecyclerView list) {
        // An explicit measure and layout at 480x800 makes the RecyclerView create and bind holders
        // for its visible rows; without it findViewHolderForAdapterPosition can return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric's shadow records the click's startActivity call instead of running it, and
        // this takes that recorded intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostsActivity.class.getName(), started.getComponent().getClassName());
        // Read back as a HashSet and compared with a one-element set, e.g. {"pool:2"} for the pool
        // Night_Scenes.
        return (HashSet<String>) started.getSerializableExtra(PostsActivity.EXTRA_TAG_SET);
    }

    /** The rows, the loading footer left out. */
    private static int count(RecyclerView list) {
        // The adapter holds one extra item, the loading footer, after the rows; 24 tags give 25
        // items and a count of 24.
        return list.getAdapter().getItemCount() - 1;
    }

    @Test
    public void tagSearchNarrowsTheListAndATagOpensItsPosts() throws Exception {
        useSite(0);
        final RecyclerView list = open(1, R.id.list_tag);
        // 24 is every tag Board defines for a site.
        waitFor(() -> count(list) == 24);

        // Only the tag cat contains "cat" among Board's tags, so one row remains whether the site
        // matches exactly or by substring.
        search("cat");
        waitFor(() -> count(list) == 1);
        assertEquals(Collections.singleton("cat"), tapFirstRow(list));
    }

    @Test
    public void poolSearchNarrowsTheListAndAPoolOpensItsPosts() throws Exception {
        useSite(0);
        final RecyclerView list = open(2, R.id.list_pool);
        waitFor(() -> count(list) == 4);

        // Of the four pools, only Night_Scenes contains "night" once case is ignored, and its id 2
        // gives the tag pool:2.
        search("night");
        waitFor(() -> count(list) == 1);
        assertEquals(Collections.singleton("pool:2"), tapFirstRow(list));
    }

    @Test
    public void artistSearchNarrowsTheListAndAnArtistOpensItsPosts() throws Exception {
        useSite(0);
        final RecyclerView list = open(3, R.id.list_artist);
        waitFor(() -> count(list) == 4);

        // Of the four artists, only artist_bo contains "bo".
        search("bo");
        waitFor(() -> count(list) == 1);
        assertEquals(Collections.singleton("artist_bo"), tapFirstRow(list));
        // artist_bo has a single URL in Board, so the text is that URL alone.
        assertEquals("http://example.com/bo",
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_artist_urls)).getText().toString());
    }

    @Test
    public void eachListEndsInTheLoadingFooter() throws Exception {
        // A page size of 3 is smaller than every section (24 tags, 4 pools, 4 artists), so the
        // first page holds three rows.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_key_query_limit), "3").commit();
        useSite(0);
        int[][] sections = {{1, R.id.list_tag}, {2, R.id.list_pool}, {3, R.id.list_artist}};
        for (int[] section : sections) {
            final RecyclerView list = open(section[0], section[1]);
            // >= 3 lets the wait pass even if a later page has already loaded.
            waitFor(() -> count(list) >= 3);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            // The footer sits just after the last row, at position count(list); with 3 rows that
            // is position 3.
            RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(count(list));
            assertNotNull("section " + section[0], footer);
            assertTrue(((ViewGroup) footer.itemView).getChildAt(0) instanceof ProgressBar);
        }
    }

    @Test
    public void kindsWithoutPoolsOrArtistsSaySo() throws Exception {
        // Type 3 is the site kind whose pools and artists sections show the not_support message in
        // place of a list.
        useSite(3);
        for (int navIndex : new int[]{2, 3}) {
            open(navIndex, navIndex == 2 ? R.id.list_pool : R.id.list_artist);
            final View error = activity.findViewById(R.id.error_view);
            waitFor(() -> error.getVisibility() == View.VISIBLE);
            assertEquals(app.getString(R.string.not_support),
                    ((TextView) error.findViewById(R.id.tv_error)).getText().toString());
        }
    }
}
