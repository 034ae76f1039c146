/*
 * Keeps a TagListFragment's site and user in step with the host and restarts its list.
 */
package com.evdator.android.mbooru.ui;

import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.UserBean;

/**
 * When the host reports a new site or user, paging restarts and page 1 loads for it.
 */
class TagListSiteChangeListener implements OnSiteUserChangedListener {
     final TagListFragment fragment;

    TagListSiteChangeListener(TagListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSiteUserChanged(SiteBean site, UserBean user) {
        // Both are stored first, so that any reads of them inside resetList and reloadTags see the
        // new values.
        fragment.site = site;
        fragment.user = user;
        fragment.resetList();
        fragment.reloadTags();
    }
}
