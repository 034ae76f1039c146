package com.evdator.android.mbooru.ui;

import com.evdator.android.mbooru.bean.PostBean;

// Runnable that opens the given post in the PostDetailActivity.
class PostLoadTask implements Runnable {
    /**
     * Holds one post and URL so that running it later opens exactly that pair.
     */
    final PostDetailActivity activity;
    final PostBean post;
    final String url;

    PostLoadTask(PostDetailActivity activity, PostBean post, String url) {
        this.activity = activity;
        this.post = post;
        this.url = url;
    }

    @Override
    public void run() {
        activity.openPost(post, url);
    }
}
