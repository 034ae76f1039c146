/*
 * Adapts the fragment's artist list to a RecyclerView, with one extra footer row at the end that
 * shows loading and triggers the next page. View type 1 is an artist row and type 2 is the footer;
 * getItemViewType, onCreateViewHolder and onBindViewHolder all switch on these two numbers. The
 * adapter holds no data of its own: every call reads ArtistsFragment.artistList, hasMore and
 * loading. Binding the footer, which happens when it scrolls into view, drives loading more pages.
 */
package com.evdator.android.mbooru.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.bean.ArtistBean;
import com.evdator.android.mbooru.utils.ViewResetHelper;

class ArtistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Highest layout position that has played the slide-in animation; -1 lets position 0 animate
     * the first time.
     */
    private int lastAnimatedPosition = -1;
    final ArtistsFragment fragment;

    ArtistAdapter(ArtistsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder ret = null;
        switch (viewType) {
            case 1: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.list_item_artist, parent, false);
                ret = new ArtistViewHolder(this, itemView);
                break;
            }
            // Footer row; getItemViewType returns only 1 or 2, so ret is set in every case it
            // produces.
            case 2: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.partial_loading_footer, parent, false);
                ret = new FooterViewHolder(this, itemView);
            }
        }
        return ret;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case 1: {
                bindArtist((ArtistViewHolder) holder);
                break;
            }
            case 2:
                bindFooter((FooterViewHolder) holder);
                break;
            default:
                break;
        }
    }

    private void bindFooter(FooterViewHolder holder) {
        // A count of 1 means the list is empty and only the footer remains, so it is hidden and
        // the fragment's own loading, retry or empty view covers that case.
        if (getItemCount() == 1) {
            holder.itemView.setVisibility(View.GONE);
        } else {
            holder.itemView.setVisibility(fragment.hasMore ? View.VISIBLE : View.GONE);

            // Reaching the footer while more pages exist and no request is in flight asks for the
            // next page. For example, with 20 artists loaded after page 1, binding position 20
            // requests page 2.
            if (fragment.hasMore && !fragment.loading) {
                ArtistsFragment.requestLoad(fragment, false);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any slide-in still running, so a recycled view does not carry the animation into
        // its next binding.
        holder.itemView.clearAnimation();
    }

    private void bindArtist(ArtistViewHolder holder) {

        // Each position animates only the first time scrolling reaches it. Rebinding an earlier
        // position skips the animation and resets the view's transforms through ViewResetHelper
        // instead.
        if (holder.getLayoutPosition() > lastAnimatedPosition) {
            lastAnimatedPosition = holder.getLayoutPosition();
            Animation animation = AnimationUtils.loadAnimation(fragment.getContext(),
                    R.anim.slide_in);
            holder.itemView.startAnimation(animation);
        } else {
            ViewResetHelper.resetViewTransforms(holder.itemView);
        }

        // Uses the layout position, which for a type 1 row is always below artistList.size().
        final ArtistBean item = getArtist(holder.getLayoutPosition());

        holder.itemView.setOnClickListener(new ArtistClickListener(this, item));

        holder.idView.setText(String.valueOf(item.getId()));
        holder.nameView.setText(item.getName());

        // Rows with no URLs hide the URL text entirely rather than showing an empty line.
        if (item.getUrls().size() > 0) {
            // Joins URLs with newlines and no trailing one.
            StringBuilder urlBuilder = new StringBuilder();
            for (int i = 0; i < item.getUrls().size(); i++) {
                urlBuilder.append(item.getUrls().get(i));
                if (i != item.getUrls().size() - 1) {
                    urlBuilder.append("\n");
                }
            }
            holder.urlsView.setVisibility(View.VISIBLE);
            holder.urlsView.setText(urlBuilder.toString());
        } else {
            holder.urlsView.setVisibility(View.GONE);
        }
    }

    public ArtistBean getArtist(int position) {
        return fragment.artistList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to size-1 are artists and position size is the footer; with 3 artists,
        // position 3 returns 2.
        if (position < fragment.artistList.size()) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer row, which is counted even when the list is empty.
        return fragment.artistList.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // Artist rows use their own id as the stable id; the footer falls back to the default.
        if (position < fragment.artistList.size()) {
            return fragment.artistList.get(position).getId();
        } else {
            return super.getItemId(position);
        }
    }
}
