package com.evdator.android.mbooru.ui;

import com.android.volley.Response;
import com.evdator.android.mbooru.bean.SiteListBean;

class SiteListResponseListener implements Response.Listener<SiteListBean> {

    final SiteSourcesFragment fragment;

    SiteListResponseListener(SiteSourcesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(SiteListBean response) {
        onSitesLoaded(response);
    }

    /**
     * The same list is cleared and refilled, because the adapter reads it directly. All rows are
     * then announced as inserted. An empty list shows the empty view.
     */
    public void onSitesLoaded(SiteListBean siteListBean){
        fragment.loading = false;
        fragment.siteList.getSites().clear();
        fragment.siteList.getSites().addAll(siteListBean.getSites());
        if (fragment.siteList.getSites().isEmpty()) {
            fragment.showEmpty();
        } else {
            fragment.showList();
        }
        fragment.adapter.notifyItemRangeInserted(0, fragment.adapter.getItemCount());
    }
}
