/*
 * Row holder for the tag list's RecyclerView. It keeps the name, count and type views of one row
 * and the TagAdapter that created it.
 */
package com.evdator.android.mbooru.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evdator.android.mbooru.R;

/**
 * The three text views are looked up once here, so bindTag does not search the row layout on every
 * bind.
 */
class TagListViewHolder extends RecyclerView.ViewHolder {
     /**
      * Kept so that code handling the row can reach the adapter from the holder.
      */
     final TagAdapter adapter;
     TextView nameView, countView, typeView;

    TagListViewHolder(TagAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        nameView = (TextView) itemView.findViewById(R.id.tv_tag_name);
        countView = (TextView) itemView.findViewById(R.id.tv_tag_count);
        typeView = (TextView) itemView.findViewById(R.id.tv_tag_type);
    }
}
