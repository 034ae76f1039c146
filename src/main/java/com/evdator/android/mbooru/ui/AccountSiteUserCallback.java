/*
 * Links an AccountFragment to site and user changes. Each change writes the new site and user into
 * the fragment's fields and then rebuilds its content.
 */
package com.evdator.android.mbooru.ui;

import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.UserBean;

/**
 * Copies the new site and user in before rebuilding, because showContentFragment reads user.
 */
class AccountSiteUserCallback implements OnSiteUserChangedListener {
    /**
     * The fragment whose fields and content this callback updates.
     */
    final AccountFragment accountFragment;

    AccountSiteUserCallback(AccountFragment accountFragment) {
        this.accountFragment = accountFragment;
    }

    @Override
    public void onSiteUserChanged(SiteBean site, UserBean user) {
        accountFragment.site = site;
        accountFragment.user = user;
        accountFragment.showContentFragment();
    }
}
