/*
 * A single method, through which providers such as BaseSiteActivity pass the new site and user to
 * registered listeners.
 */
package com.evdator.android.mbooru.ui;

import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.UserBean;

/**
 * Told by a SiteUserProvider when its current site or user changes; either may be null.
 */
public interface OnSiteUserChangedListener {
    void onSiteUserChanged(SiteBean site, UserBean user);
}
