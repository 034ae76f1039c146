/*
 * Binds the fragment's shared tags list to grid rows. It reads the list and tagColors straight
 * from the fragment, so after refreshTags refills the list, its notifyDataSetChanged call is
 * enough to update the rows. Each bind attaches new listeners: a row click searches by the tag,
 * and the two buttons save the tag or its negated form as search tags.
 */
package com.evdator.android.mbooru.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.bean.TagBean;

class TagListAdapter extends RecyclerView.Adapter {

    String addToSearchFormat;

    final PostDetailTagsFragment fragment;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTag((TagViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTagHolder(parent, viewType);
    }

    TagListAdapter(PostDetailTagsFragment fragment) {
        this.fragment = fragment;
        // Resolved once here, which needs the fragment to be attached; the fragment creates this
        // adapter in onAttach.
        addToSearchFormat = fragment.getString(R.string.add_to_search_list);
    }

    public TagViewHolder createTagHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.list_item_post_tags, parent, false);
        TagViewHolder holder = new TagViewHolder(this, root);
        return holder;
    }

    public void bindTag(TagViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new TagSearchClickListener(this, position));

        final TagBean tag = fragment.tags.get(position);
        holder.nameView.setText(tag.getName());
        // tag.getType() must be a valid index into tagColors, or this throws
        // ArrayIndexOutOfBoundsException.
        holder.nameView.setTextColor(fragment.tagColors[tag.getType()]);

        holder.addButton.setOnClickListener(new TagAddClickListener(this, tag));
        holder.excludeButton.setOnClickListener(new TagExcludeClickListener(this, tag));
    }

    @Override
    public int getItemCount() {
        return fragment.tags.size();
    }

    public TagBean getTag(int position) {
        return fragment.tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the tag's own id as the item id.
        return fragment.tags.get(position).getId();
    }
}
