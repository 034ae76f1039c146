/*
 * Holds the footer row of a list, keeping its adapter and showing the row when created.
 */
package com.evdator.android.mbooru.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FooterViewHolder extends RecyclerView.ViewHolder {
     final RecyclerView.Adapter adapter;

    public FooterViewHolder(RecyclerView.Adapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        itemView.setVisibility(View.VISIBLE);
    }
}
