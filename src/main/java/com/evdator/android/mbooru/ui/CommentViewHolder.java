/*
 * Caches the three text views of one comment row so that the adapter can fill them on each bind
 * without looking them up again. The views are found once, in the constructor, from the inflated
 * row layout.
 */
package com.evdator.android.mbooru.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evdator.android.mbooru.R;

// View holder for a single comment in CommentsAdapter.
class CommentViewHolder extends RecyclerView.ViewHolder {
    final CommentsAdapter adapter;
    TextView creatorView;
    TextView bodyView;
    TextView createdAtView;

    CommentViewHolder(CommentsAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        creatorView = (TextView) view.findViewById(R.id.tv_creator);
        bodyView = (TextView) view.findViewById(R.id.tv_comment_body);
        createdAtView = (TextView) view.findViewById(R.id.tv_created_at);
    }
}
