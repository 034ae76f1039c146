/*
 * Receives the post list from a Volley posts request and starts the save service. The service
 * inserts those posts for the owning fragment's site, along with the tags the request was made
 * for.
 */
package com.evdator.android.mbooru.ui;

import com.android.volley.Response.Listener;
import com.evdator.android.mbooru.bean.PostBean;
import com.evdator.android.mbooru.service.SaveServiceLauncher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Passes each posts response to the save service, along with the tags that were requested.
 */
class BackgroundResponseListener implements Listener<List<PostBean>> {

    final BackgroundFragment owner;

    BackgroundResponseListener(BackgroundFragment owner, HashSet<String> requestedTags) {
        this.owner = owner;
        this.requestedTags = requestedTags;
    }

    /**
     * The set given at construction is stored as-is; later changes to it by its creator are seen
     * here.
     */
    final HashSet<String> requestedTags;

    @Override
    public void onResponse(List<PostBean> response) {
        handlePosts(response);
    }

    public void handlePosts(List<PostBean> data) {
        // The service gets its own ArrayList copy. An empty list is still handed over.
        ArrayList<PostBean> posts = new ArrayList<>(data);
        // The fragment's context and site are read when the response arrives, not when the request
        // was made.
        SaveServiceLauncher.startInsertPosts(owner.context, owner.site
                , posts, requestedTags, true);
    }
}
