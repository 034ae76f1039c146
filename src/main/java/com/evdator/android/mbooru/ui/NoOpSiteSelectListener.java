/*
 * A site-selection callback that ignores every site it is given.
 */
package com.evdator.android.mbooru.ui;

import com.evdator.android.mbooru.bean.SiteBean;

final class NoOpSiteSelectListener implements OnSiteSelectedListener {
    @Override
    public void onSiteSelected(SiteBean site) {

    }
}
