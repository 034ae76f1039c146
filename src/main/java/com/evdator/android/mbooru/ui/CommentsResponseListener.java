/*
 * Handles a successful comments response. It clears the loading flag and appends a non-empty list
 * to commentList and shows content, or shows the empty state when there are no comments. It then
 * sets hasMoreResults to false, so refresh reuses the list for the same post.
 */
package com.evdator.android.mbooru.ui;

import com.android.volley.Response;
import com.evdator.android.mbooru.bean.CommentBean;

import java.util.List;

class CommentsResponseListener implements Response.Listener<List<CommentBean>> {
    final CommentsFragment fragment;

    CommentsResponseListener(CommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(List<CommentBean> results) {
        handleComments(results);
    }

    public void handleComments(List<CommentBean> comments) {
        fragment.loadingComments = false;
        if (comments.size() > 0) {
            fragment.commentList.addAll(comments);
            fragment.showContent();
        } else {
            fragment.showEmpty();
        }
        fragment.hasMoreResults = false;
    }
}
