/*
 * When the host reports a new site or user, this stores them, swaps in a fresh adapter and list,
 * and resets paging. It then calls refreshPools, which builds the new API and loads page 1.
 */
package com.evdator.android.mbooru.ui;

import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.UserBean;

class PoolsSiteListener implements OnSiteUserChangedListener {
    final PoolsFragment fragment;

    PoolsSiteListener(PoolsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSiteUserChanged(SiteBean site, UserBean user) {
        fragment.site = site;
        fragment.user = user;
        fragment.resetAdapter();
        fragment.resetPaging();
        fragment.refreshPools();
    }
}
