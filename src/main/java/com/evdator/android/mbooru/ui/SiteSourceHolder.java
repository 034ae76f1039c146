/*
 * Holds the name text and check box of one site row, looked up once when SiteAdapter creates the
 * row view, so each bind only sets values.
 */
package com.evdator.android.mbooru.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evdator.android.mbooru.R;

public class SiteSourceHolder extends RecyclerView.ViewHolder {

    TextView nameView;
    CheckBox checkBox;

    final SiteAdapter adapter;

    public SiteSourceHolder(SiteAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // Both ids come from list_item_site_source, the layout SiteAdapter inflates for each row.
        nameView = (TextView) itemView.findViewById(R.id.tv_site_name);
        checkBox = (CheckBox) itemView.findViewById(R.id.cb_site);
    }
}
