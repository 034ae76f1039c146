/*
 * Shows the comment list held by CommentsFragment in a RecyclerView. The adapter keeps no data of
 * its own and reads the fragment's commentList on every count, type, id and bind call, so that
 * list must exist before the RecyclerView asks for items. Rows inside the list get view type 1,
 * which inflates a comment row and binds it through a CommentViewHolder.
 */
package com.evdator.android.mbooru.ui;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.bean.CommentBean;
import com.evdator.android.mbooru.utils.DateFormatter;

class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final CommentsFragment fragment;

    CommentsAdapter(CommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 1:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_post_comments, parent, false);
                holder = new CommentViewHolder(this, view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                bindComment((CommentViewHolder) viewHolder);
                break;
        }
    }

    private void bindComment(CommentViewHolder holder) {
        // The holder's layout position picks the comment, and Html.fromHtml turns the body's HTML
        // into styled text.
        CommentBean comment = getComment(holder.getLayoutPosition());
        holder.creatorView.setText(comment.getCreator());
        holder.createdAtView.setText(DateFormatter.format(comment.getCreated_at()));
        holder.bodyView.setText(Html.fromHtml(comment.getBody()));
    }

    public CommentBean getComment(int position) {
        return fragment.commentList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions inside the list get type 1: with 3 comments, positions 0 to 2 are type 1 and
        // position 3 would be type 2.
        return position < fragment.commentList.size() ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        return fragment.commentList.size();
    }

    @Override
    public long getItemId(int position) {
        // Stable ids come from the comment's own id when the position is inside the list.
        if (position < fragment.commentList.size()) {
            CommentBean comment = fragment.commentList.get(position);
            return comment.getId();
        }
        return super.getItemId(position);
    }
}
