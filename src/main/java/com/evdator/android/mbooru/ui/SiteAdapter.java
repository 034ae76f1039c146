/*
 * Feeds the downloadable site list held by the owning fragment into a RecyclerView, one check box
 * row per site, and tracks which sites the user has ticked. Rows read fragment.siteList on every
 * call rather than keeping a copy, so the fragment must fill that list before it notifies the
 * adapter. Selection is kept by site id rather than by position, and both the row and the check
 * box listeners change it through toggleSelection.
 */
package com.evdator.android.mbooru.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.bean.SiteBean;

import java.util.ArrayList;
import java.util.HashMap;

class SiteAdapter extends RecyclerView.Adapter<SiteSourceHolder> {

    final SiteSourcesFragment fragment;
    /**
     * Keyed by site id, so a site is held at most once; the map keeps no order of selection.
     */
    private HashMap<Long, SiteBean> selectedSites = new HashMap<Long, SiteBean>();

    @Override
    public void onBindViewHolder(SiteSourceHolder holder, int position) {
        bindSiteHolder(holder, position);
    }

    @Override
    public SiteSourceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSiteHolder(parent, viewType);
    }

    SiteAdapter(SiteSourcesFragment fragment){
        this.fragment = fragment;
    }

    /**
     * Adds the site at position if its id is absent and removes it otherwise, so two calls for the
     * same row restore the first state.
     */
    public void toggleSelection(int position){
        SiteBean siteBean = getSite(position);
        if(selectedSites.containsKey(siteBean.getSite_id()))
            selectedSites.remove(siteBean.getSite_id());
        else
            selectedSites.put(siteBean.getSite_id(), siteBean);
    }

    /**
     * Returns a new list each time, so a caller can change it without touching the selection.
     */
    public ArrayList<SiteBean> getSelectedSites(){
        return new ArrayList<SiteBean>(selectedSites.values());
    }

    public boolean isSelected(int position){
        SiteBean siteBean = getSite(position);
        return selectedSites.containsKey(siteBean.getSite_id());
    }

    public SiteSourceHolder createSiteHolder(ViewGroup parent, int viewType)
    {
        View
                itemView = LayoutInflater.from(
                parent.getContext()).inflate(R.layout.list_item_site_source, parent, false);
        return new SiteSourceHolder(this, itemView);
    }

    public void bindSiteHolder(SiteSourceHolder holder, final int position)
    {
        // Both listeners capture the position at bind time; the next bind of this holder replaces
        // them.
        holder.itemView.setOnClickListener(new SiteItemClickListener(this, position));
        SiteBean siteBean = getSite(position);
        holder.nameView.setText(siteBean.getSite_name());
        holder.checkBox.setChecked(isSelected(position));
        holder.checkBox.setOnClickListener(new CheckBoxClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        // A null site list counts as empty, so the RecyclerView shows no rows.
        return fragment.siteList.getSites() == null ? 0 : fragment.siteList.getSites().size();
    }

    public SiteBean getSite(int position)
    {
        return fragment.siteList.getSites() == null ? null : fragment.siteList.getSites().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Site ids serve as stable ids, matching setHasStableIds(true) set by the fragment when it
        // creates this adapter.
        return fragment.siteList.getSites() == null ? super.getItemId(position) : fragment.siteList.getSites().get(position).getSite_id();
    }
}
