/*
 * Copies a changed site and user onto the client, then asks the client to reload, so the reload
 * sees the new values.
 */
package com.evdator.android.mbooru.ui;

import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.UserBean;

class SiteUserClientListener implements SiteUserCallback2 {
    final SiteUserClient client;

    SiteUserClientListener(SiteUserClient client) {
        this.client = client;
    }

    @Override
    public void onSiteChanged(SiteBean site, UserBean user) {
        client.site = site;
        client.user = user;
        client.reload();
    }
}
