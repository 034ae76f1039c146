/*
 * Receives one page of posts from a Volley request and updates the owning PostsFragment through
 * its shared loading, hasMore and page fields. An empty page ends paging, refreshes the adapter,
 * shows a toast and updates the refresh state. Posts are not added to the adapter here; instead
 * they are passed to the save service. Non-empty pages and any page 1 result are saved, with
 * replaceAll chosen from the current page.
 */
package com.evdator.android.mbooru.ui;

import com.android.volley.Response;
import com.evdator.android.mbooru.MbooruApplication;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.bean.PostBean;
import com.evdator.android.mbooru.service.SaveServiceLauncher;

import java.util.ArrayList;
import java.util.List;

class PostListResponseListener implements Response.Listener<List<PostBean>> {
    final PostsFragment owner;

    PostListResponseListener(PostsFragment theOwner){owner = theOwner;}
    
    @Override
    public void onResponse(List<PostBean> response) {
        handlePosts(response);
    }

    public void handlePosts(List<PostBean> posts){
        // Cleared first so a later bottom-of-list bind can start the next load.
        owner.loading = false;

        if (posts.size() == 0){
            // Stops PostAdapter from requesting further pages.
            owner.hasMore = false;
            owner.postsAdapter.notifyDataSetChanged();
            MbooruApplication.getInstance().showToast(R.string.no_more_results);
            owner.updateRefreshState();
        }

        // On page 1 even an empty result is saved with replaceAll set, so stale cached posts are
        // replaced. Empty later pages save nothing.
        if (posts.size() > 0 || owner.page == 1){
            // For example, page 1 gives replaceAll true and page 3 gives false.
            boolean replaceAll = owner.page == 1 ;
            // Copied into an ArrayList so it can be passed to the save service.
            ArrayList<PostBean> dataTransferArray = new ArrayList<PostBean>(posts);
            SaveServiceLauncher.startInsertPosts(owner.context, owner.site, dataTransferArray, owner.queryTags, replaceAll);

        }
    }
}
