/*
 * Caches a Muzei source row's label and radio button, found once when the row is inflated, so
 * MuzeiSourceAdapter can fill them on each bind. It also keeps the adapter as a back reference.
 */
package com.evdator.android.mbooru.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evdator.android.mbooru.R;

class SourceViewHolder extends RecyclerView.ViewHolder {
    final MuzeiSourceAdapter adapter;
    TextView tagNameView;
    RadioButton checkButton;

    public SourceViewHolder(MuzeiSourceAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        tagNameView = (TextView) itemView.findViewById(R.id.tv_tag_name);
        checkButton = (RadioButton) itemView.findViewById(R.id.btn_check);
    }
}
