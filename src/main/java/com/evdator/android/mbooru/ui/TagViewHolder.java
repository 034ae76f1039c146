/*
 * Holds the tag name view and the add and exclude buttons, each found once when its row is
 * inflated. bindTag then only sets the name, its color and the click listeners.
 */
package com.evdator.android.mbooru.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdator.android.mbooru.R;

public class TagViewHolder extends RecyclerView.ViewHolder {
    final TagListAdapter tagListAdapter;
    TextView nameView;
    ImageButton addButton;
    ImageButton excludeButton;

    public TagViewHolder(TagListAdapter tagListAdapter, View itemView) {
        super(itemView);
        this.tagListAdapter = tagListAdapter;
        nameView = (TextView) itemView.findViewById(R.id.tv_tag_name);
        addButton = (ImageButton) itemView.findViewById(R.id.btn_tag_add);
        excludeButton = (ImageButton) itemView.findViewById(R.id.btn_tag_add_negated);
    }
}
