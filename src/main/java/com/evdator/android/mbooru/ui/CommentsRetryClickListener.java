/*
 * Handler for the retry button; a click calls loadComments again, which is skipped if a load is
 * already running.
 */
package com.evdator.android.mbooru.ui;

import android.view.View;

class CommentsRetryClickListener implements View.OnClickListener {
    final CommentsFragment fragment;

    CommentsRetryClickListener(CommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.loadComments();
    }
}
