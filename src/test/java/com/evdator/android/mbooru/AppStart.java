package com.evdator.android.mbooru;

import static com.evdator.android.mbooru.TestSupport.idle;
import static com.evdator.android.mbooru.TestSupport.runSaveService;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdator.android.mbooru.ui.SiteActivity;
import com.evdator.android.mbooru.ui.SiteEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import stubs.server.BooruStandIn;

/**
 * The README's start command: runs the launcher with the stand-in sites added through the site
 * screen as a user adds them, saves target/main-screen.png and prints the texts on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        BooruStandIn server = BooruStandIn.start();
        System.setProperty("mbooru.sites.url", server.sitesUrl());
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), MbooruActivity.class);
            MbooruActivity main = Robolectric.buildActivity(MbooruActivity.class, launcher).setup().get();
            idle();

            // Drawer row "Sites", then the site screen's "add from the list".
            RecyclerView nav = main.findViewById(R.id.nav_list);
            // The click only records an intent; the next line builds the site screen from it.
            nav.findViewHolderForAdapterPosition(NavAdapter.SITES).itemView.performClick();
            SiteActivity sites = Robolectric.buildActivity(SiteActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            shadowOf(sites).clickMenuItem(R.id.action_new_site_defaults);
            Activity edit = Robolectric.buildActivity(SiteEditActivity.class,
                    shadowOf(sites).getNextStartedActivity()).setup().get();
            RecyclerView list = null;
            // Up to 200 rounds of 25 ms, about five seconds, until the edit screen's list has at
            // least one row; the view is looked up again each round.
            for (int i = 0; i < 200 && (list == null || list.getAdapter() == null
                    || list.getAdapter().getItemCount() == 0); i++) {
                Thread.sleep(25);
                idle();
                list = edit.findViewById(R.id.list_site);
            }
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                // Measuring and laying out gives the list view holders for its rows, without which
                // findViewHolderForAdapterPosition returns null.
                list.measure(0, 0);
                list.layout(0, 0, 1080, 1920);
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
            shadowOf(edit).clickMenuItem(R.id.action_done);
            // Done starts SaveService intents that Robolectric only queues; running them stores
            // the chosen sites before the main screen reads them.
            runSaveService();
            idle();

            // Up from the site screen opens the main screen again; the first stand-in site is
            // chosen in its switcher.
            shadowOf(sites).clickMenuItem(android.R.id.home);
            main = Robolectric.buildActivity(MbooruActivity.class, shadowOf(sites).getNextStartedActivity())
                    .setup().get();
            Spinner switcher = main.findViewById(R.id.site_spinner);
            // Waits for at least five entries, so the position chosen below is at least 1.
            for (int i = 0; i < 200 && switcher.getCount() < 5; i++) {
                Thread.sleep(25);
                idle();
            }
            // Counts four back from the end: with six entries this selects position 2.
            switcher.setSelection(switcher.getCount() - 4);
            // About one second of idling so the selection's loading can settle.
            for (int i = 0; i < 40; i++) {
                Thread.sleep(25);
                idle();
            }

            // The drawer open, to show the sections and the chosen site.
            ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
            idle();
            View root = main.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // The header's picture fades in over a second of the main looper's clock from its first draw.
            root.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Clears to transparent so the second draw does not blend over the first frame.
            bitmap.eraseColor(0);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory; FileOutputStream throws if target
            // does not exist.
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/main-screen.png. Texts on the main screen:");
            printTexts(root);
        } finally {
            // Stops the server even when a step above fails.
            server.stop();
        }
    }

    /**
     * Depth-first; a view that is INVISIBLE or GONE is skipped with its whole subtree, and only
     * non-empty texts are printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
