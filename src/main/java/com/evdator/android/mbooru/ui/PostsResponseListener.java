package com.evdator.android.mbooru.ui;

import com.android.volley.Response;
import com.evdator.android.mbooru.MbooruApplication;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.bean.PostBean;
import com.evdator.android.mbooru.service.SaveServiceLauncher;
import com.evdator.android.mbooru.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;

// Handles a page of posts loaded for the PostDetailActivity.
class PostsResponseListener implements Response.Listener<List<PostBean>> {
    final PostDetailActivity activity;

    PostsResponseListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(List<PostBean> results) {
        loadPosts(results);
    }

    /**
     * The loading state is cleared before anything else, whether or not the page holds posts.
     */
    public void loadPosts(List<PostBean> results) {
        activity.setLoading(false);
        // An empty page marks the end of results (a short one too, below). Non-empty pages go to
        // the save service with the activity's tag set and are not added to the screen here.
        if (results.size() == 0) {
            activity.noMoreResults = true;
            MbooruApplication.getInstance().showToast(R.string.no_more_results);
        } else {
            ArrayList<PostBean> postList = new ArrayList<>(results);
            SaveServiceLauncher.startInsertPosts(activity.getApplicationContext(), activity.getSite(), postList, activity.tagSet, false);
        }
        // While a post is open the content view stays, even after the results run out.
        if (activity.noMoreResults && activity.post == null) {
            // We have no results and are not going to get more.
            activity.showEmpty();
        } else {
            activity.showContent();
        }
        // A page shorter than the limit is the last one too. Without this, the last page of the
        // pager would ask for that same page again after every reload of the cache.
        if (results.size() < AppPreferences.getPostLimit(activity)) {
            activity.noMoreResults = true;
        }
    }
}
