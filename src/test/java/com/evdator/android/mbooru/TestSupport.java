/*
 * Static helpers shared by the Robolectric tests, holding two pieces of static state. notified
 * records how far the resolver's notified-URI log has been replayed to descendant observers, and
 * result holds the value the ok and failed listeners last delivered. closeDb resets notified and
 * fetch resets result, so tests that use the database call closeDb after each test. waitFor is the
 * loop everything else waits with: it polls a condition, running a step, sleeping and idling the
 * main looper between checks.
 */
package com.evdator.android.mbooru;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.db.MbooruDbHelper;
import com.evdator.android.mbooru.provider.SiteUri;
import com.evdator.android.mbooru.service.SaveService;
import com.evdator.android.mbooru.storage.SiteDao;
import com.evdator.android.mbooru.utils.volley.RequestManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The plumbing the Robolectric tests share: SaveService's intents, the database singleton, waiting
 * on the main looper and Volley requests.
 */
public final class TestSupport {
    /** What a test does on each round of waitFor besides idling. */
    public interface Step {
        /**
         * Declared to throw so steps can use reflection without wrapping.
         */
        void run() throws Exception;
    }

    /**
     * Index of the first entry of getNotifiedUris not yet replayed by notifyDescendants.
     */
    private static int notified;
    private static Object result;

    /** The listeners of a request given to fetch: the response ("null" for none) or the error is its result. */
    public static final Response.Listener ok = response -> result = response == null ? "null" : response;
    public static final Response.ErrorListener failed = error -> result = error;

    private TestSupport() {
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The database helper is a process-wide singleton; closed and forgotten, the next test starts on a new database. */
    public static void closeDb() throws Exception {
        // Reads the private static field instance by reflection; if nothing has opened a helper
        // yet it is null, and only the field reset happens.
        Field field = MbooruDbHelper.class.getDeclaredField("instance");
        field.setAccessible(true);
        MbooruDbHelper helper = (MbooruDbHelper) field.get(null);
        if (helper != null) helper.close();
        field.set(null, null);
        notified = 0; // Robolectric forgets the notified URIs between tests
    }

    /** Runs the intent in a new SaveService, as its worker thread would. */
    public static void handle(Intent intent) throws Exception {
        // onHandleIntent is protected, so it is reached by reflection; it runs on the calling
        // thread and finishes before handle returns, with create() running the service's onCreate
        // first.
        Method handle = SaveService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(Robolectric.buildService(SaveService.class, intent).create().get(), intent);
    }

    /** Runs the SaveService intents the app started; those for other services are skipped. */
    public static void runSaveService() throws Exception {
        // Drains the started-service queue; intents for other services are taken off and dropped.
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            if (SaveService.class.getName().equals(intent.getComponent().getClassName())) handle(intent);
        }
    }

    /**
     * Android tells a change of a URI also to the observers of the URIs below it (the cursors of a
     * query path such as post/site/1/query/..); Robolectric does not, so it is done here.
     */
    public static void notifyDescendants() throws Exception {
        List<ShadowContentResolver.NotifiedUri> changed = shadowOf(app().getContentResolver()).getNotifiedUris();
        Field field = ShadowContentResolver.class.getDeclaredField("contentObservers");
        field.setAccessible(true);
        // Starts from notified, so each change is replayed only once across calls within a test.
        for (; notified < changed.size(); notified++) {
            // The trailing slash limits matches to URIs strictly below: a change of /site/1
            // reaches /site/1/query/x but not /site/10 or /site/1 itself.
            String path = changed.get(notified).uri.getPath() + "/";
            // contentObservers is static, hence get(null); its entries' uri and observer fields
            // are read by reflection.
            for (Object entry : (List<?>) field.get(null)) {
                Field uri = entry.getClass().getDeclaredField("uri");
                Field observer = entry.getClass().getDeclaredField("observer");
                uri.setAccessible(true);
                observer.setAccessible(true);
                if (((Uri) uri.get(entry)).getPath().startsWith(path)) {
                    ((ContentObserver) observer.get(entry)).dispatchChange(false, (Uri) uri.get(entry));
                }
            }
        }
    }

    /** Adds a site through SaveService, as the site screen does, and returns it as stored. */
    public static SiteBean addSite(String name, String url, int type) throws Exception {
        SiteBean site = new SiteBean();
        site.setSite_name(name);
        site.setSite_url(url);
        site.setSite_type(type);
        site.setHash_key("");
        handle(new Intent(app(), SaveService.class).setAction(SaveService.ACTION_ADD_SITES)
                .putParcelableArrayListExtra(SaveService.EXTRA_SITE_LIST, new ArrayList<>(Collections.singletonList(site))));
        // Reads the stored row back by URL to get the id and the fields the database assigned.
        Cursor cursor = app().getContentResolver().query(SiteUri.CONTENT_URI, null, "site_url = ?", new String[]{url}, null);
        cursor.moveToFirst();
        SiteBean saved = SiteDao.getInstance(app()).readSite(cursor);
        cursor.close();
        return saved;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, () -> { });
    }

    /** Idles the main looper, after the step each round, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition, Step eachRound) throws Exception {
        // At most 400 rounds of 25 ms plus the step, about ten seconds. The condition is checked
        // before each round and once more by the assertion, which fails the test if it still does
        // not hold.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            eachRound.run();
            Thread.sleep(25);
            idle();
        }
        assertTrue(condition.call());
    }

    /** Sends the request, made with ok and failed, through the app's queue and waits for its result. */
    public static Object fetch(Request<?> request, Step eachRound) throws Exception {
        // Cleared first so a previous request's result cannot end the wait at once.
        result = null;
        RequestManager.addToRequestQueue(request);
        waitFor(() -> result != null, eachRound);
        return result;
    }
}
