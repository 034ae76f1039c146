/*
 * Caches the icon and name views of one site row in the row view's tag, so SiteCursorAdapter finds
 * them again without searching.
 */
package com.evdator.android.mbooru.ui;

import android.widget.ImageView;
import android.widget.TextView;

class SiteViewHolder {
    ImageView icon;
    TextView name;

    final SiteCursorAdapter adapter;

    SiteViewHolder(SiteCursorAdapter adapter){
        this.adapter = adapter;
    }

}
