package com.evdator.android.mbooru.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.bean.PoolBean;
import com.evdator.android.mbooru.utils.DateFormatter;
import com.evdator.android.mbooru.utils.ViewResetHelper;

/**
 * Adapter for the pools list, which shows the fragment's pools followed by one trailing loading
 * footer. Binding the footer while more pages exist triggers the fragment's next-page load, which
 * gives endless scrolling. Each item slides in the first time its position is reached, and tapping
 * it opens that pool's posts through PoolClickListener.
 */
class PoolsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    final PoolsFragment fragment;
    /**
     * The highest position that has played the slide-in animation. A value of -1 means none has,
     * so position 0 animates first.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Format string taken from resources and filled with a pool's post count in bindPool.
     */
    private String countFormat;

    public PoolsAdapter(PoolsFragment fragment) {
        this.fragment = fragment;
        countFormat = fragment.getString(R.string.pool_post_count);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_ITEM: {
                View view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.list_item_pool, parent, false);
                holder = new PoolViewHolder(this, view);
                break;
            }
            case TYPE_FOOTER: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.partial_loading_footer, parent, false);
                holder = new LoadingFooterHolder(this, view);
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_ITEM:
                bindPool((PoolViewHolder) holder);
                break;
            case TYPE_FOOTER:
                bindFooter((LoadingFooterHolder) holder);
                break;
        }
    }

    private void bindFooter(LoadingFooterHolder holder) {
        // A count of 1 means there is only the footer and no pools. The footer is hidden so the
        // fragment's state view can show instead.
        if (getItemCount() == 1) {
            holder.itemView.setVisibility(View.GONE);
        } else {
            holder.itemView.setVisibility(fragment.hasMore ? View.VISIBLE : View.GONE);
            // Binding the footer while more pages exist and none is loading requests the next
            // page, which is how scrolling to the end loads more.
            if (fragment.hasMore && !fragment.loading) {
                fragment.loadPools(false);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any running slide-in so the view does not carry it into its next use.
        holder.itemView.clearAnimation();
    }

    private void bindPool(PoolViewHolder holder) {
        // Each position animates only the first time it is reached in increasing order. For
        // example, after positions 0 to 9 have animated, scrolling back to 4 resets its transforms
        // instead of replaying.
        if (holder.getLayoutPosition() > lastAnimatedPosition) {
            lastAnimatedPosition = holder.getLayoutPosition();
            final Animation animation = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.slide_in);
            holder.itemView.startAnimation(animation);
        } else {
            ViewResetHelper.resetViewTransforms(holder.itemView);
        }

        PoolBean pool = getPool(holder.getLayoutPosition());
        // A new listener is set on every bind, so a recycled view opens the pool it is now bound
        // to.
        holder.itemView.setOnClickListener(new PoolClickListener(this, pool));

        holder.nameView.setText(pool.getName());
        holder.descriptionView.setText(pool.getDescription());
        holder.postCountView.setText(String.format(countFormat, pool.getPost_count()));
        holder.createdAtView.setText(DateFormatter.format(pool.getCreated_at()));

    }

    public PoolBean getPool(int position) {
        return fragment.pools.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // With 20 pools, positions 0 to 19 are items and position 20 is the footer.
        return position < fragment.pools.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public int getItemCount() {
        // Always one more than the pool count for the trailing footer, even when the list is
        // empty.
        return fragment.pools.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // Pool rows use the pool's id; the footer falls back to RecyclerView's default id.
        return position < fragment.pools.size() ? fragment.pools.get(position).getId() :
                super.getItemId(position);
    }
}
