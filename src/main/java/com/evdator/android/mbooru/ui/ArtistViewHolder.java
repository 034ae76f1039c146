/*
 * Caches the three TextViews of one artist row. They are found once by id when the holder is
 * created, so binding does not search the view tree again.
 */
package com.evdator.android.mbooru.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evdator.android.mbooru.R;

/**
 * Holds the id, name and URL views of an artist row.
 */
class ArtistViewHolder extends RecyclerView.ViewHolder {
    TextView idView;
    TextView nameView;
    TextView urlsView;

    ArtistViewHolder(ArtistAdapter adapter, View view) {
        super(view);
        idView = (TextView) view.findViewById(R.id.tv_artist_id);
        nameView = (TextView) view.findViewById(R.id.tv_artist_name);
        urlsView = (TextView) view.findViewById(R.id.tv_artist_urls);
    }
}
