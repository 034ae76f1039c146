/*
 * Turns suggestion cursor rows into dropdown views and into the text a chosen suggestion leaves in
 * the field. Each row is read through the controller's tag cache. The controller's negation state
 * decides the "-" prefix both in the rows and in the picked text, so an excluded search stays
 * excluded after picking.
 */
package com.evdator.android.mbooru.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.bean.TagBean;

/**
 * Rows show the tag name colored by its type, with a '-' prefix while isNegatedQuery() is true.
 */
class SuggestionAdapter extends CursorAdapter {
    public SuggestionAdapter(AddTagDialogFragment controller, Context context) {
        // Starts with no cursor and no flags; rows arrive when TagLoaderCallbacks swaps a cursor
        // in.
        super(context, null, 0);
        this.controller = controller;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Produces the text put into the field for a picked row; for example, a "cat" row picked
     * during a negated query gives "-cat".
     */
    public CharSequence convertToString(Cursor cursor) {
        String tagName = controller.tagCache.readTag(cursor).getName();
        if (controller.isNegatedQuery()) {
            tagName = "-" + tagName;
        }
        return tagName;
    }

    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.spinner_list_item_dropdown_search, parent, false);
    }

    public void bindView(View view, Context context, Cursor cursor) {
        // The holder is created once per inflated row and stored as the view tag, so recycled rows
        // skip the findViewById lookup.
        SuggestionViewHolder viewHolder = (SuggestionViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SuggestionViewHolder(this);
            viewHolder.label = (TextView) view.findViewById(R.id.tv_tag_name);
            view.setTag(viewHolder);
        }
        TagBean tag = controller.tagCache.readTag(cursor);
        if (controller.isNegatedQuery()) {
            viewHolder.label.setText("-" + tag.getName());
        } else {
            viewHolder.label.setText(tag.getName());
        }
        int type = tag.getType();
        // The tag type is used as an index into tagColors, so it must lie within that array's
        // bounds.
        viewHolder.label.setTextColor(controller.tagColors[type]);
    }

    private LayoutInflater inflater;
    final AddTagDialogFragment controller;
}
