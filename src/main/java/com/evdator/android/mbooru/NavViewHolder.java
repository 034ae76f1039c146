/*
 * Keeps one drawer row's icon and title views plus the adapter that created it; the row's click
 * reaches the activity through that adapter.
 */
package com.evdator.android.mbooru;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Keeps the title and icon views of one row, looked up once so binding needs no repeated
 * findViewById.
 */
public class NavViewHolder extends RecyclerView.ViewHolder {
	ImageView icon;
	TextView title;
	/**
	 * Declared again here, hiding the inherited itemView, which holds the same view.
	 */
	View itemView;
	final NavAdapter adapter;

	public NavViewHolder(NavAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
		this.title = (TextView) itemView.findViewById(R.id.title);

		this.icon = (ImageView) itemView.findViewById(R.id.icon);

		this.itemView = itemView;
	}
}
