/*
 * Stores the new site and user in the fragment and reloads its tag list when the site is not null.
 */
package com.evdator.android.mbooru.ui;

import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.UserBean;

class SiteChangeListener implements OnSiteUserChangedListener {
    SiteChangeListener(PostSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSiteUserChanged(SiteBean site, UserBean user) {
        fragment.site = site;
        fragment.user = user;
        // A null site is stored, but the old list stays loaded because no restart happens.
        if (fragment.site != null) {
            // Refresh loader data
            fragment.getLoaderManager().restartLoader(0, null, fragment);
        }
    }

    final PostSearchFragment fragment;
}
