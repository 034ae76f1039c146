package com.evdator.android.mbooru.ui;

import com.evdator.android.mbooru.bean.PostBean;

// Runnable that opens the given post in the PostDetailActivity.
class PostLoadTask implements Runnable {
    /**
     * Holds one post and key so that running it later opens exactly that pair.
     */
    final PostDetailActivity activity;
    final PostBean post;
    final String key;

    PostLoadTask(PostDetailActivity activity, PostBean post, String key) {
        this.activity = activity;
        this.post = post;
        this.key = key;
    }

    @Override
    public void run() {
        activity.openPost(post, key);
    }
}
