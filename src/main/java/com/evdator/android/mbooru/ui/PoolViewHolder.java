/*
 * Caches a pool row's four text views, found once when the row is inflated. PoolsAdapter then
 * fills name, description, post count and creation date on each bind without looking the views up
 * again.
 */
package com.evdator.android.mbooru.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evdator.android.mbooru.R;

class PoolViewHolder extends RecyclerView.ViewHolder {
    final PoolsAdapter adapter;
    TextView nameView;
    TextView descriptionView;
    TextView postCountView;
    TextView createdAtView;

    PoolViewHolder(PoolsAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        nameView = (TextView) view.findViewById(R.id.tv_pool_name);
        descriptionView = (TextView) view.findViewById(R.id.tv_pool_description);
        postCountView = (TextView) view.findViewById(R.id.tv_pool_post_count);
        createdAtView = (TextView) view.findViewById(R.id.tv_pool_created_at);
    }
}
