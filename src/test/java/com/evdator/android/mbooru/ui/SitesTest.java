/*
 * Walks the site list, the edit and add screens and removal against the BooruStandIn server. The
 * mbooru.sites.url system property chooses where the remote site list is fetched from and is
 * cleared after each test. Activities started by intents are followed by reading the intent
 * Robolectric recorded and building that activity. Saves go through SaveService and are checked by
 * querying SiteUri.CONTENT_URI. Stored sites are then turned into API requests that are sent to
 * the server through TestSupport.fetch.
 */
package com.evdator.android.mbooru.ui;

import static com.evdator.android.mbooru.TestSupport.failed;
import static com.evdator.android.mbooru.TestSupport.idle;
import static com.evdator.android.mbooru.TestSupport.ok;
import static com.evdator.android.mbooru.TestSupport.runSaveService;
import static com.evdator.android.mbooru.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.volley.Request;
import com.evdator.android.mbooru.MbooruActivity;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.TestSupport;
import com.evdator.android.mbooru.api.ApiHelper;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.provider.SiteUri;
import com.evdator.android.mbooru.storage.SiteDao;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import stubs.server.BooruStandIn;

/**
 * The site screens (issue 5) as a user goes through them, against the stand-in sites.
 */
@RunWith(RobolectricTestRunner.class)
public class SitesTest {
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
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the property stops one test's list URL from leaking into the next test.
        System.clearProperty("mbooru.sites.url");
        TestSupport.closeDb();
    }

    private int sitesNamed(String name) {
        // Counts the stored rows whose site_name equals the argument exactly.
        Cursor cursor = app.getContentResolver().query(SiteUri.CONTENT_URI, null, "site_name = ?",
                new String[]{name}, null);
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    /** The one stored site the selection finds. */
    private SiteBean storedSite(String selection, String... args) {
        Cursor cursor = app.getContentResolver().query(SiteUri.CONTENT_URI, null, selection, args, null);
        // Fails unless the selection matches exactly one row, so a duplicate save also fails.
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        SiteBean site = SiteDao.getInstance(app).readSite(cursor);
        cursor.close();
        return site;
    }

    /** Sends the app's request; it must get a list with something in it. */
    private static void assertListed(Request<?> request) throws Exception {
        // The empty block is the per-round action, so fetch only waits for the response.
        Object result = TestSupport.fetch(request, () -> { });
        // The message prints the result, so a failure shows what came back instead of a list.
        assertTrue(String.valueOf(result), result instanceof List && !((List<?>) result).isEmpty());
    }

    private SiteActivity openSites() throws Exception {
        final SiteActivity activity = Robolectric.buildActivity(SiteActivity.class).setup().get();
        // Waits until the list fragment has loaded at least one site; tests pick Gelbooru and
        // Moebooru without adding them first.
        waitFor(() -> activity.listFragment.getSiteCount() > 0);
        return activity;
    }

    private <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the row with the name in the site list, which opens its details pane. */
    private SiteBean pick(SiteActivity activity, String name) {
        ListView list = activity.findViewById(R.id.list_site);
        for (int i = 0; i < list.getCount(); i++) {
            SiteBean site = (SiteBean) list.getItemAtPosition(i);
            if (name.equals(site.getSite_name())) {
                // Clicking by position, with the position also passed as the id, selects that
                // site.
                list.performItemClick(null, i, i);
                return site;
            }
        }
        throw new AssertionError("no site " + name);
    }

    private SiteEditActivity addFromList() throws Exception {
        SiteActivity sites = openSites();
        shadowOf(sites).clickMenuItem(R.id.action_new_site_defaults);
        final SiteEditActivity edit = follow(sites, SiteEditActivity.class);
        final RecyclerView list = edit.findViewById(R.id.list_site);
        // The site list loads asynchronously, so this waits until at least one entry is shown.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return edit;
    }

    @Test
    public void addsTickedSitesFromTheRemoteList() throws Exception {
        System.setProperty("mbooru.sites.url", server.sitesUrl());
        SiteEditActivity edit = addFromList();
        RecyclerView list = edit.findViewById(R.id.list_site);
        // Four entries are expected from the list at sitesUrl.
        assertEquals(4, list.getAdapter().getItemCount());
        // A RecyclerView has no child views until it is measured and laid out, and 480 × 800
        // leaves room for the third row's holder to exist.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Ticks only the third entry, so only that site should be saved.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        shadowOf(edit).clickMenuItem(R.id.action_done);
        // Done finishes the screen at once; the save stays queued until runSaveService runs it.
        assertTrue(edit.isFinishing());
        runSaveService();
        assertEquals(1, sitesNamed("Stand-in danbooru2"));
        // An unticked entry of the same list is not stored.
        assertEquals(0, sitesNamed("Stand-in moebooru"));
    }

    @Test
    public void fallsBackToTheBundledListOnError() throws Exception {
        // This path is expected to answer 404, which should bring in the bundled list.
        System.setProperty("mbooru.sites.url", server.url() + "/no-such-list.json");
        SiteEditActivity edit = addFromList();
        RecyclerView list = edit.findViewById(R.id.list_site);
        // The bundled list also gives four entries, after exactly one request for the missing file
        // and a toast naming the 404.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(1, server.requestCount("/no-such-list.json"));
        assertEquals(app.getString(R.string.status_code_404), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyRemoteListSaysSoAndARecreatedScreenWaitsForIt() throws Exception {
        // The latch holds the response back until the screen has been recreated while still
        // loading.
        final CountDownLatch answer = new CountDownLatch(1);
        byte[] body = "{\"sites\":[]}".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back to build the list URL.
        HttpServer list = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        list.createContext("/", ex -> {
            try {
                // The handler blocks here, so the request stays open for as long as the latch is
                // closed.
                answer.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        list.start();
        System.setProperty("mbooru.sites.url", "http://127.0.0.1:" + list.getAddress().getPort() + "/sites.json");
        try {
            SiteActivity sites = openSites();
            shadowOf(sites).clickMenuItem(R.id.action_new_site_defaults);
            ActivityController<SiteEditActivity> edit = Robolectric.buildActivity(SiteEditActivity.class,
                    shadowOf(sites).getNextStartedActivity()).setup();
            // Recreating while the request is open means the new instance must show the loading
            // view for a load begun by the old one.
            edit.recreate(); // turned while the list loads
            assertEquals(View.VISIBLE, edit.get().findViewById(R.id.loading_view).getVisibility());
            // Releasing the empty sites array should make the recreated screen show its empty
            // view.
            answer.countDown();
            final View empty = edit.get().findViewById(R.id.empty_view);
            waitFor(() -> empty.getVisibility() == View.VISIBLE);
        } finally {
            // Counting down again releases a handler that is still blocked if an assertion failed
            // first; stop(0) shuts the server down without delay.
            answer.countDown();
            list.stop(0);
        }
    }

    @Test
    public void addCustomRefusesAnEmptyHostThenStoresSchemeAndHostOfAStandInSite() throws Exception {
        SiteActivity sites = openSites();
        shadowOf(sites).clickMenuItem(R.id.action_new_site_custom);
        SiteEditActivity edit = follow(sites, SiteEditActivity.class);
        EditText name = edit.findViewById(R.id.et_site_name);
        EditText host = edit.findViewById(R.id.et_site_url);
        name.setText("Mine");

        // Saving with an empty host sets the "Incorrect url" error, keeps the screen open and
        // starts no service.
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertEquals("Incorrect url", host.getError().toString());
        assertFalse(edit.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());

        host.setText(server.siteUrl(2).substring("http://".length()) + "/some/path");
        ((Spinner) edit.findViewById(R.id.spn_site_type)).setSelection(2);
        // Type 2 is chosen in the spinner, and the stored row is checked for site_type 2.
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertTrue(edit.isFinishing());
        runSaveService();
        SiteBean site = storedSite("site_name = ? AND site_url = ? AND site_type = 2", "Mine", server.siteUrl(2));
        // Asks the stored site for five tags from page 1, ordered by count, which shows the saved
        // URL reaches the server.
        assertListed(ApiHelper.getAPI(site, null).getTagsAPI().list(5, 1, "count", null, null, ok, failed));
    }

    @Test
    public void editKeepsTheSiteIdAndTheStandInSiteStillListsPosts() throws Exception {
        TestSupport.addSite("Stand-in", server.siteUrl(3), 3);
        SiteActivity sites = openSites();
        // The id is kept to show that editing updates the same row rather than adding a new one.
        long id = pick(sites, "Stand-in").getSite_id();
        shadowOf(sites).clickMenuItem(R.id.action_edit_site);
        SiteEditActivity edit = follow(sites, SiteEditActivity.class);
        EditText name = edit.findViewById(R.id.et_site_name);
        assertEquals("Stand-in", name.getText().toString());
        name.setText("Renamed");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        runSaveService();

        // The site is looked up by its old _id, and the name changes while the URL stays the same.
        SiteBean site = storedSite("_id = ?", String.valueOf(id));
        assertEquals("Renamed", site.getSite_name());
        assertEquals(server.siteUrl(3), site.getSite_url());
        // Lists five posts from page 1 through the edited site.
        assertListed(ApiHelper.getAPI(site, null).getPostsAPI().list(5, 1, null, ok, failed));
    }

    @Test
    public void removeAsksThenDeletesTheSite() throws Exception {
        SiteActivity sites = openSites();
        pick(sites, "Gelbooru");
        shadowOf(sites).clickMenuItem(R.id.action_remove_site);
        idle();
        // Removing asks through a dialog; nothing is deleted until the positive button is pressed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        runSaveService();
        assertEquals(0, sitesNamed("Gelbooru"));
        // Only the picked site is removed, and the other one remains.
        assertEquals(1, sitesNamed("Moebooru"));
    }

    /**
     * The w900dp-h600dp qualifier gives a screen wide enough for the list and details panes side
     * by side.
     */
    @Test
    @Config(qualifiers = "w900dp-h600dp")
    public void browseOpensTheSiteAndUpReturnsToTheMainScreen() throws Exception {
        SiteActivity sites = openSites();
        pick(sites, "Moebooru");
        shadowOf(sites).clickMenuItem(R.id.action_browse_site);
        Intent browse = shadowOf(sites).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        // Browse opens a VIEW intent on the picked site's URL.
        assertEquals("https://moebooru.example", browse.getDataString());

        // Both panes fit side by side, so Up leaves for the main screen while sites exist.
        sites.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // Up is expected to start MbooruActivity, because sites exist and both panes are shown.
        assertEquals(MbooruActivity.class.getName(),
                shadowOf(sites).getNextStartedActivity().getComponent().getClassName());
    }
}
