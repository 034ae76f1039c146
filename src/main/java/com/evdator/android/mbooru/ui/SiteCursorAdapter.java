/*
 * Binds rows of the site table cursor to list items showing a colour icon and the site name, and
 * turns a row back into a SiteBean through SiteDao. The adapter starts with no cursor;
 * SiteListFragment supplies one by swapping in each loader result.
 */
package com.evdator.android.mbooru.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.storage.SiteDao;

class SiteCursorAdapter extends CursorAdapter {

    final SiteListFragment fragment;
    /**
     * Field initialisers run after the super constructor, which sets mContext, so the inflater
     * gets a context.
     */
    private LayoutInflater inflater = LayoutInflater.from(this.mContext);

    @Override
    public Object getItem(int position) {
        return getSite(position);
    }

    public SiteCursorAdapter(SiteListFragment fragment, Context context) {
        super(context, null, 0);
        this.fragment = fragment;
    }

    /**
     * Moves the shared cursor, so any other reader of the same cursor sees the new position
     * afterwards.
     */
    public SiteBean getSite(int position){
        this.getCursor().moveToPosition(position);
        return SiteDao.getInstance(this.mContext).readSite(this.getCursor());
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.list_item_site, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // The holder is made once per view and kept in its tag, so the findViewById lookups run
        // only on the first bind of a view.
        SiteViewHolder holder = (SiteViewHolder)view.getTag();
        if(holder == null){
            holder = new SiteViewHolder(this);
            holder.icon = (ImageView)view.findViewById(R.id.iv_site_icon);
            holder.name = (TextView)view.findViewById(R.id.tv_site_name);
            view.setTag(holder);
        }
        SiteBean site = SiteDao.getInstance(this.mContext).readSite(cursor);

        // site_type indexes colorIds, so it must stay within 0..3.
        holder.icon.setImageResource(fragment.colorIds[site.getSite_type()]);
        holder.name.setText(site.getSite_name());
    }
}
