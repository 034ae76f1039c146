/*
 * Adapts the fragment's tag list for a RecyclerView, with one footer row after the last tag. Each
 * tag row slides in the first time its position appears, shows type, coloured name and post count,
 * and opens posts for that tag on click. Binding a visible footer requests the next page through
 * the fragment, so scrolling to the end drives paging.
 */
package com.evdator.android.mbooru.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.bean.TagBean;
import com.evdator.android.mbooru.utils.ViewResetHelper;

class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

     final TagListFragment fragment;
    /**
     * Highest position that has played the slide-in animation; starting at -1 lets position 0
     * animate first.
     */
    private int lastAnimatedPosition = -1;

    TagAdapter(TagListFragment fragment) {
        super();
        this.fragment = fragment;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Type 1 is a tag row and type 2 the footer, matching getItemViewType.
        switch (viewType) {
            case 1:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_tag, parent, false);
                return new TagListViewHolder(this, itemView);
            case 2:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.partial_loading_footer, parent, false);
                return new FooterViewHolder(this, itemView);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                bindTag((TagListViewHolder) holder);
                break;
            case 2:
                bindFooter((FooterViewHolder) holder);
                break;
        }

    }

    private void bindFooter(FooterViewHolder holder) {
        // A count of one means the list holds only the footer, so it is hidden and no further page
        // is requested here.
        if (getItemCount() == 1)
            holder.itemView.setVisibility(View.GONE);
        else {
            holder.itemView.setVisibility(fragment.hasMore ? View.VISIBLE : View.GONE);
            if (fragment.hasMore && !fragment.loading)
                fragment.requestTags(false);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // reset animations
        holder.itemView.clearAnimation();
    }

    private void bindTag(TagListViewHolder holder) {
        // Each position animates once as the list grows; revisited positions have their view
        // transforms reset instead.
        if (holder.getLayoutPosition() > lastAnimatedPosition) {
            lastAnimatedPosition = holder.getLayoutPosition();
            Animation slide = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.slide_in);
            holder.itemView.startAnimation(slide);
        } else {
            ViewResetHelper.resetViewTransforms(holder.itemView);
        }

        TagBean tagItem = getTag(holder.getLayoutPosition());
        holder.itemView.setOnClickListener(new TagClickListener(this, tagItem));

        // The tag type indexes both resource arrays, so it must lie within their lengths.
        holder.typeView.setText(fragment.tagTypeNames[tagItem.getType()]);
        holder.nameView.setText(tagItem.getName());
        holder.nameView.setTextColor(fragment.tagTypeColors[tagItem.getType()]);
        holder.countView.setText(String.valueOf(tagItem.getCount()) + " posts");
    }

    public TagBean getTag(int position) {
        return fragment.tagList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // With three tags, for example, positions 0 to 2 are type 1 and position 3 is the footer.
        return position < fragment.tagList.size() ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty list still reports one item.
        return fragment.tagList.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position < fragment.tagList.size()
                ? fragment.tagList.get(position).getId() : super.getItemId(position);
    }
}
