/*
 * Holds the loading footer row that PoolsAdapter appends after the pools. The view starts visible,
 * and bindFooter decides whether it stays shown.
 */
package com.evdator.android.mbooru.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LoadingFooterHolder extends RecyclerView.ViewHolder {
    final PoolsAdapter adapter;

    public LoadingFooterHolder(PoolsAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        itemView.setVisibility(View.VISIBLE);
    }
}
