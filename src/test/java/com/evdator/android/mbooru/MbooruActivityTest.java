/*
 * Robolectric tests of the main activity: its launcher layout, the callback that sections get when
 * the current site is edited through SaveService, and the switcher picking up a site added while
 * the activity was stopped. Each test ends by dropping the database singleton so the next one
 * starts fresh.
 */
package com.evdator.android.mbooru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Spinner;


import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.service.SaveService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MbooruActivityTest {

    @Test
    public void launcherShowsToolbarDrawerAndSiteSwitcher() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.evdator.android.mbooru");
        MbooruActivity activity = Robolectric.buildActivity(MbooruActivity.class, launcher).setup().get();
        TestSupport.idle();

        assertNotNull((Toolbar) activity.findViewById(R.id.toolbar));
        assertNotNull((DrawerLayout) activity.findViewById(R.id.drawer_layout));
        assertNotNull((Spinner) activity.findViewById(R.id.site_spinner));
        RecyclerView nav = activity.findViewById(R.id.nav_list);
        // One drawer row per entry of NavAdapter.TITLES.
        assertEquals(NavAdapter.TITLES.length, nav.getAdapter().getItemCount());
    }

    @Test
    public void editingTheCurrentSiteTellsTheSections() throws Exception {
        MbooruActivity activity = Robolectric.buildActivity(MbooruActivity.class).setup().get();
        // The current site loads asynchronously, and later steps need it non-null.
        TestSupport.waitFor(() -> activity.getSite() != null);
        SiteBean current = activity.getSite();
        // A one-slot array lets the lambda store the site it is told about.
        final SiteBean[] told = new SiteBean[1];
        activity.addCallback((site, user) -> told[0] = site);

        // The edit keeps the name, type and hash key but changes the URL; no site id is set, so
        // the id checked below must come from the current site passed alongside.
        SiteBean edited = new SiteBean();
        edited.setSite_name(current.getSite_name());
        edited.setSite_url("https://edited.example");
        edited.setSite_type(current.getSite_type());
        edited.setHash_key(current.getHash_key());
        TestSupport.handle(new Intent(activity, SaveService.class).setAction(SaveService.ACTION_UPDATE_SITE)
                .putExtra(SaveService.EXTRA_NEW_SITE, edited).putExtra(SaveService.EXTRA_SITE, current));
        // Each round re-dispatches new URI changes to descendant observers, which Robolectric
        // alone would not reach.
        TestSupport.waitFor(() -> told[0] != null, TestSupport::notifyDescendants);

        assertEquals(current.getSite_id(), told[0].getSite_id());
        assertEquals("https://edited.example", told[0].getSite_url());
    }

    @Test
    public void siteAddedFromTheSiteScreenShowsInTheSwitcherAfterBack() throws Exception {
        ActivityController<MbooruActivity> main = Robolectric.buildActivity(MbooruActivity.class).setup();
        TestSupport.waitFor(() -> main.get().getSite() != null);
        Spinner sites = main.get().findViewById(R.id.site_spinner);
        int before = sites.getAdapter().getCount();

        // Pausing and stopping stands in for the site screen covering this one; the restart path
        // below is the one Back takes.
        main.pause().stop(); // the site screen on top
        TestSupport.addSite("Added", "https://added.example", 0);
        main.restart().start().resume(); // Back
        // Passes only once the adapter holds exactly one more entry; otherwise waitFor fails the
        // test.
        TestSupport.waitFor(() -> sites.getAdapter().getCount() == before + 1);
    }

    @After
    public void closeDb() throws Exception {
        TestSupport.closeDb();
    }
}
