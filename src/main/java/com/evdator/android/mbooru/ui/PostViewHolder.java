/*
 * Holds the views of one post card, each looked up by id once when PostAdapter creates the holder,
 * so that bindCursor can fill them on every bind without searching again. It also keeps a
 * reference to the adapter that created it.
 */
package com.evdator.android.mbooru.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdator.android.mbooru.R;

import com.evdator.android.mbooru.ui.widget.HeightRatioImageView;

public class PostViewHolder extends RecyclerView.ViewHolder {
    final PostAdapter owner;
    HeightRatioImageView previewImage;
    TextView idText;
    TextView sizeText;
    TextView scoreText;

    /**
     * There are two favorite buttons, one standalone and one inside the stats row; bindCursor
     * shows whichever matches the miniCard setting and gives both the same listener and holder
     * tag.
     */
    ImageView favButton,favButtonInStats;
    View statsContainer;
    View checkedOverlay;

    public PostViewHolder(PostAdapter theOwner, View view) {
        super(view);
        this.owner = theOwner;
        previewImage = (HeightRatioImageView) view.findViewById(R.id.post_preview);

        idText = (TextView) view.findViewById(R.id.tv_id);

        sizeText = (TextView) view.findViewById(R.id.tv_height_width);
        scoreText = (TextView) view.findViewById(R.id.tv_score);

        favButton = (ImageView) view.findViewById(R.id.btn_fav);
        favButtonInStats = (ImageView) view.findViewById(R.id.btn_fav_in_stats);
        statsContainer = view.findViewById(R.id.container_post_stats);

        checkedOverlay = view.findViewById(R.id.checked_overlay);
    }
}
