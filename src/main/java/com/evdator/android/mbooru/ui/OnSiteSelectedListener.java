/*
 * Callback for a chosen site; SiteListFragment passes null when no site is selected.
 */
package com.evdator.android.mbooru.ui;

import com.evdator.android.mbooru.bean.SiteBean;

public interface OnSiteSelectedListener {
    void onSiteSelected(SiteBean site);
}
