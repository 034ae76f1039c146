/*
 * Starts a new site list download when the retry view is tapped; loadSites sets the loading flag
 * but leaves the retry view on screen until a response arrives.
 */
package com.evdator.android.mbooru.ui;

import android.view.View;

class SiteSourcesRetryClickListener implements View.OnClickListener {

    final SiteSourcesFragment fragment;

    SiteSourcesRetryClickListener(SiteSourcesFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadSites();
    }
}
