package com.evdator.android.mbooru.muzei;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.evdator.android.mbooru.MbooruActivity;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.TestSupport;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.TagBean;
import com.evdator.android.mbooru.provider.MuzeiArtUris;
import com.evdator.android.mbooru.provider.MuzeiSourceUri;
import com.evdator.android.mbooru.storage.MuzeiArtDao;
import com.evdator.android.mbooru.storage.MuzeiSourceDao;
import com.evdator.android.mbooru.ui.PostDetailActivity;
import com.evdator.android.mbooru.ui.PostsActivity;
import com.evdator.android.mbooru.utils.AppPreferences;
import com.google.android.apps.muzei.api.Artwork;
import com.google.android.apps.muzei.api.RemoteMuzeiArtSource;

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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;

import stubs.server.BooruStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallpaper art source against the stand-in site: pinning, the sources section, updates,
 * the host's commands and the settings screen's links.
 */
@RunWith(RobolectricTestRunner.class)
public class MbooruArtSourceTest {
    private static BooruStandIn standIn;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Recreated in createSource before each test; only create() is called, so onStartCommand runs
     * only through run.
     */
    private ServiceController<MbooruArtSource> source;
    /**
     * Start ids handed out by run, counted from 1 since each test has its own instance; run waits
     * for stopSelf with the latest one.
     */
    private int startId;

    @BeforeClass
    public static void startServer() throws Exception {
        // what the platform sets on a device, read by the app's user agent
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        standIn = BooruStandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        standIn.stop();
    }

    @Before
    public void createSource() {
        source = Robolectric.buildService(MbooruArtSource.class).create();
    }

    @After
    public void closeDb() throws Exception {
        TestSupport.closeDb();
    }

    @Test
    public void pinThenUpdatePublishesAPostOfTheSource() throws Exception {
        SiteBean site = addStandInSite();
        // Opens the posts screen for a search with the single tag cat, then selects its
        // pin-to-wallpaper menu item.
        Intent posts = new Intent(app, PostsActivity.class)
                .putExtra("extra_site", site)
                .putExtra(PostsActivity.EXTRA_TAG_SET, new HashSet<>(Collections.singleton("cat")));
        PostsActivity postsActivity = Robolectric.buildActivity(PostsActivity.class, posts).setup().get();
        postsActivity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.action_pin_to_muzei));

        ActivityController<MbooruActivity> main = openSourcesSection();
        // Clicking the first row of the sources section chooses that source.
        sourceRow(main.get(), 0).performClick();
        main.pause().stop();
        run(nextArtSourceIntent()); // the chosen source, applied on leaving the section
        fireAlarm(); // fetches the source's first page into muzei_art
        fireAlarm(); // publishes the first of them

        Artwork art = source.get().getCurrentArtwork();
        // The post id rides on the artwork's view intent; 0 means it is missing.
        long postId = art.getViewIntent().getLongExtra(SettingsActivity.EXTRA_POST_ID, 0);
        // Token format: post 12 on the type 0 site gives siteUrl(0)/post/show/12#image.
        assertEquals(standIn.siteUrl(0) + "/post/show/" + postId + "#image", art.getToken());
        assertTrue(art.getByline().startsWith("artist_"));
        // The image was saved to a local file with content.
        assertTrue(new File(art.getImageUri().getPath()).length() > 0);
        // Reads back the stored art row for the post to check that its tags include cat, that is,
        // that it came from the pinned search.
        Cursor c = app.getContentResolver().query(MuzeiArtUris.muzeiArtUri, null, "id = ?",
                new String[]{String.valueOf(postId)}, null);
        c.moveToFirst();
        boolean cat = false;
        for (TagBean tag : new MuzeiArtDao(app).readArt(c).post.getTags()) {
            cat |= tag.getName().equals("cat");
        }
        c.close();
        assertTrue(cat);
    }

    /** The README's example of the wallpaper host's part, after a search was pinned and chosen. */
    @Test
    public void hostNextPublishesAnotherArtworkAndShareSendsIt() throws Exception {
        pinAndChoose(addStandInSite(), "sky");

        // Subscribing publishes an artwork before any of the source's posts are fetched, checked
        // by its title.
        run(new Intent(RemoteMuzeiArtSource.ACTION_SUBSCRIBE));
        assertEquals("Summer Rain", source.get().getCurrentArtwork().getTitle());
        run(new Intent(RemoteMuzeiArtSource.ACTION_UPDATE)); // fetches the source's posts
        run(new Intent(RemoteMuzeiArtSource.ACTION_UPDATE)); // publishes the first
        String first = source.get().getCurrentArtwork().getToken();
        // The next-artwork command must publish a post other than the first.
        run(new Intent(RemoteMuzeiArtSource.ACTION_HANDLE_COMMAND).putExtra(
                RemoteMuzeiArtSource.EXTRA_COMMAND_ID, RemoteMuzeiArtSource.BUILTIN_COMMAND_ID_NEXT_ARTWORK));
        Artwork next = source.get().getCurrentArtwork();
        run(new Intent(RemoteMuzeiArtSource.ACTION_HANDLE_COMMAND).putExtra(
                RemoteMuzeiArtSource.EXTRA_COMMAND_ID, 1)); // share

        assertTrue(first.startsWith(standIn.siteUrl(0) + "/post/show/"));
        assertNotEquals(first, next.getToken());
        // Share starts a chooser whose EXTRA_INTENT carries the artwork's token as EXTRA_TEXT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(next.getToken(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deletingTheDefaultSourceBringsBackTheAddSourceArtwork() throws Exception {
        long sourceId = pinAndChoose(addStandInSite(), "tree");
        ActivityController<MbooruActivity> main = openSourcesSection();
        // A long click puts the row into a selection whose remove action sits outside the list,
        // hence the search of the whole window.
        sourceRow(main.get(), 0).performLongClick();
        View remove = findActionItem(main.get().getWindow().getDecorView(), R.id.action_remove_muzei_source);
        remove.performClick();
        // The remove sends its own intent to the source, run before the one sent on leaving.
        run(nextArtSourceIntent()); // the delete
        main.pause().stop();
        run(nextArtSourceIntent()); // no source chosen any more
        // Republishing with no source chosen falls back to the placeholder artwork.
        fireAlarm();

        assertNull(new MuzeiSourceDao(app).querySourceById(sourceId));
        // 0 is what the preference holds once the default source is gone.
        assertEquals(0, AppPreferences.getDefaultSource(app));
        assertEquals("Touch to add source", source.get().getCurrentArtwork().getByline());
    }

    @Test
    public void settingsLinksOpenTheSourcesSectionAndThePost() throws Exception {
        // Only created: SettingsActivity forwards at once to the main screen's section 5, the same
        // index openSourcesSection uses.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class)).create().get();
        Intent section = shadowOf(settings).getNextStartedActivity();
        assertEquals(MbooruActivity.class.getName(), section.getComponent().getClassName());
        // The default of 0 makes a missing extra fail.
        assertEquals(5, section.getIntExtra(MbooruActivity.navIndexExtra, 0));

        SiteBean site = addStandInSite();
        // the view intent MbooruArtSource gives each artwork
        Intent viewPost = new Intent(app, SettingsActivity.class)
                .setAction(SettingsActivity.ACTION_VIEW_POST)
                .putExtra(SettingsActivity.EXTRA_SITE_ID, site.getSite_id())
                .putExtra(SettingsActivity.EXTRA_POST_ID, 7L);
        // The view-post action turns a site id and a post id into the detail screen for the tag
        // set {id:7} on that site, then finishes itself.
        settings = Robolectric.buildActivity(SettingsActivity.class, viewPost).create().get();
        Intent detail = shadowOf(settings).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Collections.singleton("id:7"), detail.getSerializableExtra(PostDetailActivity.EXTRA_TAG_SET));
        assertEquals(standIn.siteUrl(0), ((SiteBean) detail.getParcelableExtra("extra_site")).getSite_url());
        assertTrue(settings.isFinishing());
    }

    /** A moebooru-type site on the stand-in, made the main screen's current site. */
    private SiteBean addStandInSite() throws Exception {
        // Site type 0; the default site preference holds the id as a string.
        SiteBean site = TestSupport.addSite("Stand-in", standIn.siteUrl(0), 0);
        AppPreferences.setDefaultSite(app, String.valueOf(site.getSite_id()));
        return site;
    }

    /** What the posts menu's pin and the sources section's choice do. */
    private long pinAndChoose(SiteBean site, String tag) throws Exception {
        MuzeiSourceBean pinned = new MuzeiSourceBean();
        pinned.tags = new HashSet<>(Collections.singleton(tag));
        // Stores the source through the DAO instead of the posts screen's menu.
        new MuzeiSourceDao(app).insertSource(site, pinned);
        Cursor c = app.getContentResolver().query(MuzeiSourceUri.CONTENT_URI, new String[]{"_id"}, null, null, null);
        // The query has no order, and the _id of its last row is taken as the new source's id.
        c.moveToLast();
        long id = c.getLong(0);
        c.close();
        // changeSource sends the source an intent; run applies it so the source is the chosen one
        // before the test goes on.
        MbooruArtSource.Helper.changeSource(app, id);
        run(nextArtSourceIntent());
        return id;
    }

    private ActivityController<MbooruActivity> openSourcesSection() throws Exception {
        Intent intent = new Intent(app, MbooruActivity.class).putExtra(MbooruActivity.navIndexExtra, 5);
        ActivityController<MbooruActivity> main = Robolectric.buildActivity(MbooruActivity.class, intent).setup();
        RecyclerView list = (RecyclerView) main.get().findViewById(R.id.list);
        // Up to 200 rounds of 20 ms until the list has bound rows.
        for (int i = 0; i < 200 && list.getChildCount() == 0; i++) {
            TestSupport.idle();
            Thread.sleep(20);
        }
        return main;
    }

    private View sourceRow(MbooruActivity main, int position) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list);
        // A child index, not an adapter position: 0 is the first row on screen.
        return list.getChildAt(position);
    }

    /**
     * Depth-first search for the action item view with the given menu id; returns null when none
     * is laid out.
     */
    private View findActionItem(View view, int id) {
        if (view instanceof ActionMenuItemView && ((ActionMenuItemView) view).getItemData().getItemId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findActionItem(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The next intent the app sent to the art source; others (SaveService's) are skipped. */
    private Intent nextArtSourceIntent() {
        Intent intent = shadowOf(app).getNextStartedService();
        // Each skipped intent is consumed, so it cannot be returned later.
        while (!intent.getComponent().getClassName().equals(MbooruArtSource.class.getName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        return intent;
    }

    /** Fires the source's alarm: the intent it holds is run like any other. */
    private void fireAlarm() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        // The alarm's time is ignored; its PendingIntent's saved intent is run now, as if the
        // alarm had fired.
        run(shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent());
    }

    /** Hands the intent to the art source and waits until its worker thread is done with it. */
    private void run(Intent intent) throws Exception {
        // startCommand calls onStartCommand with the next id; the work then finishes on the
        // service's own thread, hence the wait.
        source.withIntent(intent).startCommand(0, ++startId);
        // Up to 1500 rounds of 20 ms, about 30 seconds; the assertion fails the test if the
        // service never stopped itself with this id.
        for (int i = 0; i < 1500 && shadowOf(source.get()).getStopSelfId() != startId; i++) {
            TestSupport.idle();
            Thread.sleep(20);
        }
        assertEquals(startId, shadowOf(source.get()).getStopSelfId());
    }
}
