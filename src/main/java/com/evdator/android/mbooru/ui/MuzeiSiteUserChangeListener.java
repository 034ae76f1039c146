/*
 * Keeps a MuzeiSourcesFragment in step with its host's site and user. It stores both, then checks
 * whether the site's API offers posts. If it does, it shows the list and restarts loader 0; if
 * not, it shows the not-supported view and destroys loader 0.
 */
package com.evdator.android.mbooru.ui;

import com.evdator.android.mbooru.api.ApiHelper;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.UserBean;

/**
 * Repeats the site check from onActivityCreated whenever the host reports a new site or user.
 */
class MuzeiSiteUserChangeListener implements OnSiteUserChangedListener {
    final MuzeiSourcesFragment fragment;


    MuzeiSiteUserChangeListener(MuzeiSourcesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSiteUserChanged(SiteBean site, UserBean user) {
        fragment.site = site;
        fragment.user = user;
        // With a null site, the list and error view keep whatever they showed before.
        if (fragment.site != null) {
            // getAPI is given the new site and user, so the check follows the account just
            // reported.
            if (ApiHelper.getAPI(fragment.site, fragment.user).getPostsAPI() != null) {
                fragment.showList();
                // restartLoader drops any running load, so the list reloads for the new site.
                fragment.getLoaderManager().restartLoader(0, null, fragment);
            } else {
                fragment.showNotSupported();
                fragment.getLoaderManager().destroyLoader(0);
            }
        }
    }
}
