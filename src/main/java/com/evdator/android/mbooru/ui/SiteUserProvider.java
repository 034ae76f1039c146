/*
 * Contract that sections use to read the current site and user and to register or unregister for
 * change callbacks.
 */
package com.evdator.android.mbooru.ui;

import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.UserBean;

/**
 * The host activity of the sections: holds the current site and user and tells the registered
 * callbacks when they change.
 */
public interface SiteUserProvider {
    SiteBean getSite();

    UserBean getCurrentUser();

    void addCallback(OnSiteUserChangedListener callback);

    void removeCallback(OnSiteUserChangedListener callback);
}
