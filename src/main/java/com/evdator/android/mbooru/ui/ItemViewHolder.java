/*
 * Holds one SearchTagAdapter row's checkbox, action button and title view, together with the
 * adapter that created it.
 */
package com.evdator.android.mbooru.ui;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

class ItemViewHolder
{
    CheckBox checkBox;
    ImageButton actionButton;
    TextView titleView;
    final SearchTagAdapter owner;

    ItemViewHolder(SearchTagAdapter adapter)
    {
        owner = adapter;
    }
}
