package com.evdator.android.mbooru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Spinner;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals(NavAdapter.TITLES.length, nav.getAdapter().getItemCount());
    }
}
