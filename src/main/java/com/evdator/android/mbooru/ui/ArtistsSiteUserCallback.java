/*
 * Reacts to a site or user change from the host: it stores both on the artists fragment, clears
 * its paging and list, and calls refresh.
 */
package com.evdator.android.mbooru.ui;

import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.UserBean;

class ArtistsSiteUserCallback implements OnSiteUserChangedListener {
    final ArtistsFragment artistsFragment;

    ArtistsSiteUserCallback(ArtistsFragment artistsFragment) {
        this.artistsFragment = artistsFragment;
    }

    @Override
    public void onSiteUserChanged(SiteBean site, UserBean user) {
        artistsFragment.site = site;
        artistsFragment.user = user;
        // The list is now empty and hasMore is true, so refresh rebuilds the API and starts a
        // page-1 load.
        artistsFragment.resetPaging();
        artistsFragment.refresh();
    }
}
