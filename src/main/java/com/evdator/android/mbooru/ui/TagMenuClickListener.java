/*
 * Opens a popup menu of actions for one saved tag row when its menu button is tapped. Items picked
 * there go to TagMenuItemClickListener, which reaches the tag and adapter through this listener's
 * fields.
 */
package com.evdator.android.mbooru.ui;

import android.view.View;
import android.widget.PopupMenu;

import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.bean.TagBean;
import com.evdator.android.mbooru.utils.DateFormatter;

class TagMenuClickListener implements View.OnClickListener {
    TagMenuClickListener(SearchTagAdapter adapter, TagBean tag) {
        this.adapter = adapter;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        // Each tap builds and shows a new popup anchored to the tapped view.
        PopupMenu popup = new PopupMenu(adapter.context, v);
        popup.getMenuInflater()
        .inflate(R.menu.menu_search_tag, popup.getMenu());
        popup.setOnMenuItemClickListener(new TagMenuItemClickListener(this));

        DateFormatter.apply(popup);

        popup.show();
    }

    final SearchTagAdapter adapter;
    final TagBean tag;
}
