package com.evdator.android.mbooru.ui;

import android.view.View;

/**
 * SiteDetailFragment.e forces false while no site is set, so b(View) cannot pass true through for
 * an empty detail pane.
 */
class SiteDrawerListener
    implements android.support.v4.widget.bx
{
    final SiteActivity activity;

    SiteDrawerListener(SiteActivity siteactivity)
    {
        activity = siteactivity;
    }

    public void a(View view)
    {
        if(activity.slidingPane.e())
            activity.detailsFragment.e(false);
    }

    public void a(View view, float f)
    {
    }

    public void b(View view)
    {
        activity.detailsFragment.e(true);
    }
}
