/*
 * Turns the JSON body of the site list request built in SiteSourcesFragment.loadSites into a
 * SiteListBean with Gson.
 */
package com.evdator.android.mbooru.ui;

import com.google.gson.Gson;
import com.evdator.android.mbooru.bean.SiteListBean;
import com.evdator.android.mbooru.utils.volley.ResponseParser;

class SiteListParser implements ResponseParser<SiteListBean> {
    final SiteSourcesFragment fragment ;

    SiteListParser(SiteSourcesFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public SiteListBean onParse(String json) {
        return parse(json);
    }

    public SiteListBean parse(String json){
        // A new Gson per call; malformed JSON makes fromJson throw JsonSyntaxException.
        Gson gson = new Gson();
        return gson.fromJson(json, SiteListBean.class);
    }
}
