/*
 * Opens MbooruActivity at navigation index 6, whose container holds SettingsFragment, and checks
 * the cache preference, the changelog and the update check. The mbooru.releases.url system
 * property is pointed at the BooruStandIn server before any activity reads it. Robolectric records
 * SaveService work as started intents, which runSaveService runs. Setup drains the intents queued
 * at launch and starts again all but the update and cache-size checks. That way each test's
 * outcome follows only from what the test itself triggers.
 */
package com.evdator.android.mbooru.ui;

import static com.evdator.android.mbooru.TestSupport.idle;
import static com.evdator.android.mbooru.TestSupport.runSaveService;
import static com.evdator.android.mbooru.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;
import android.widget.TextView;

import com.evdator.android.mbooru.MbooruActivity;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.TestSupport;
import com.evdator.android.mbooru.service.SaveService;
import com.evdator.android.mbooru.service.SaveServiceLauncher;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.io.RandomAccessFile;

import stubs.server.BooruStandIn;
import toolbox.ViewIds;
import toolbox.dialog.HtmlDialogFragment;
import toolbox.utils.AppUtils;
import toolbox.utils.FileUtils;

/**
 * The settings section of the main screen, its update check and SaveService's housekeeping.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static BooruStandIn server;
    /**
     * Initialised per instance, and JUnit builds a new instance for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MbooruActivity activity;
    private SettingsFragment settings;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BooruStandIn.start();
        // Set before any activity exists, so every update check in the class asks this server.
        System.setProperty("mbooru.releases.url", server.releasesUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void openSettings() throws Exception {
        Intent intent = new Intent(app, MbooruActivity.class).putExtra(MbooruActivity.navIndexExtra, 6);
        activity = Robolectric.buildActivity(MbooruActivity.class, intent).setup().get();
        settings = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // The launch's own update and cache checks are left out: each test starts what it checks.
        List<Intent> started = new ArrayList<>();
        // getNextStartedService removes each intent it returns, so this loop empties the queue.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) started.add(next);
        for (Intent next : started) {
            if (!SaveService.ACTION_CHECK_UPDATE.equals(next.getAction())
                    && !SaveService.ACTION_CHECK_CACHE_SIZE.equals(next.getAction())) app.startService(next);
        }
    }

    @After
    public void closeDb() throws Exception {
        TestSupport.closeDb();
    }

    private void click(int keyId) {
        settings.findPreference(app.getString(keyId)).performClick();
        idle();
    }

    private <T extends DialogFragment> T shown(Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private File cacheFile(String name, long size) throws Exception {
        // setLength gives the file its size without writing content, which is enough to raise the
        // cache size.
        File file = new File(AppUtils.getCacheDirectory(app, null), name);
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        raf.setLength(size);
        raf.close();
        return file;
    }

    private Notification updateNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The update notification is looked up under id 1 and is null while none has been posted.
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void clearCacheEmptiesTheCacheAfterConfirming() throws Exception {
        File file = cacheFile("page", 2048);
        // Running the queued service work refreshes the clear-cache summary to the formatted size
        // of the cache.
        runSaveService();
        assertEquals(FileUtils.formatSize(AppUtils.getCacheSize(app)),
                settings.findPreference(app.getString(R.string.pref_key_clear_cache)).getSummary());

        // Clicking only opens the confirmation; nothing is deleted until the positive button is
        // pressed.
        click(R.string.pref_key_clear_cache);
        ((AlertDialog) shown(ClearCacheDialogFragment.class).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The clearing itself is service work, so it runs only after the confirmation.
        runSaveService();

        assertFalse(file.exists());
        // After clearing, the summary is expected to read "0".
        assertEquals("0", settings.findPreference(app.getString(R.string.pref_key_clear_cache)).getSummary());
    }

    @Test
    public void changelogShowsTheBundledPage() {
        click(R.string.pref_key_changelog);
        TextView body = (TextView) shown(HtmlDialogFragment.class).getDialog().findViewById(ViewIds.body);
        assertTrue(body.getText().toString().contains("First release."));
    }

    @Test
    public void updateCheckFromSettings() throws Exception {
        // With release 1 / "1.0" the manual check ends with the no-update toast and posts no
        // notification; with 2 / "1.1" it posts one.
        server.setRelease(1, "1.0");
        click(R.string.pref_key_update);
        waitFor(() -> app.getString(R.string.msg_no_available_update).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(updateNotification());

        server.setRelease(2, "1.1");
        click(R.string.pref_key_update);
        waitFor(() -> updateNotification() != null);
        Intent open = shadowOf(updateNotification().contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The notification opens a VIEW intent on the release's apk path, built from release
        // number 2 and version 1.1.
        assertTrue(open.getDataString().endsWith("/2/mbooru-1.1-release.apk"));
    }

    @Test
    public void backgroundUpdateCheckNotifiesOnlyOfANewerRelease() throws Exception {
        server.setRelease(1, "1.0");
        // The request count before the check lets the wait know that this check has reached the
        // server.
        int asked = server.requestCount("/releases");
        SaveServiceLauncher.startCheckUpdate(app);
        runSaveService();
        waitFor(() -> server.requestCount("/releases") > asked);
        // Nothing observable is expected for an equal release, so a short sleep and an idle give
        // the response time to be handled before the null check.
        Thread.sleep(200);
        idle();
        assertNull(updateNotification());

        server.setRelease(2, "1.1");
        SaveServiceLauncher.startCheckUpdate(app);
        runSaveService();
        waitFor(() -> updateNotification() != null);
    }

    @Test
    public void reachingTheCacheLimitClearsTheCache() throws Exception {
        ((ListPreference) settings.findPreference(app.getString(R.string.pref_key_cache_max_size))).setValue("50");
        // 49 × 1024 × 1024 bytes stays under the 50 limit, so the first check keeps the file.
        File below = cacheFile("below", 49L * 1024 * 1024);
        SaveServiceLauncher.startCheckCacheSize(app);
        runSaveService();
        assertTrue(below.exists());

        // Another 1024 × 1024 bytes brings the total to 50 MiB, and the second check is expected
        // to clear the cache.
        cacheFile("more", 1024 * 1024);
        SaveServiceLauncher.startCheckCacheSize(app);
        runSaveService();
        assertFalse(below.exists());
    }
}
