package com.evdator.android.mbooru.ui;

import android.view.View;

/**
 * SiteDetailFragment.setMenuVisibility forces false while no site is set, so onPanelClosed cannot pass true through for
 * an empty detail pane.
 */
class SiteDrawerListener
    implements android.support.v4.widget.SlidingPaneLayout.PanelSlideListener
{
    final SiteActivity activity;

    SiteDrawerListener(SiteActivity siteactivity)
    {
        activity = siteactivity;
    }

    public void onPanelOpened(View view)
    {
        if(activity.slidingPane.isSlideable())
            activity.detailsFragment.setMenuVisibility(false);
    }

    public void onPanelSlide(View view, float slideOffset)
    {
    }

    public void onPanelClosed(View view)
    {
        activity.detailsFragment.setMenuVisibility(true);
    }
}
