/*
 * Keeps a BackgroundFragment's site and user in step with the host and loads its content again for
 * the new pair.
 */
package com.evdator.android.mbooru.ui;

import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.UserBean;

/**
 * Takes the new site and user into the background, then loads it again as on first setup.
 */
class SiteUserListener implements OnSiteUserChangedListener {
    final BackgroundFragment fragment;

    SiteUserListener(BackgroundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSiteUserChanged(SiteBean site, UserBean user) {
        fragment.site = site;
        fragment.user = user;
        fragment.loadFavPost();
        // With a null user only loadFavPost runs.
        if (user != null) {
            fragment.fetchFavPosts();
        }
    }
}
