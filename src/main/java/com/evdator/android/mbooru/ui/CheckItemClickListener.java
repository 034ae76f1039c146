/*
 * Keeps the owning fragment's list check state in step with one row's checkbox by copying the
 * tapped checkbox's new state to the fixed row position.
 */
package com.evdator.android.mbooru.ui;

import android.view.View;
import android.widget.CheckBox;

class CheckItemClickListener
    implements android.view.View.OnClickListener
{
    final SearchTagAdapter owner;
    final int position;

    CheckItemClickListener(SearchTagAdapter adapter, int position)
    {
        owner = adapter;
        this.position = position;
    }

    /**
     * The view must be the CheckBox this listener was set on, or the cast fails.
     */
    public void onClick(View view)
    {
        CheckBox checkbox = (CheckBox)view;
        owner.fragment.list.setItemChecked(position, checkbox.isChecked());
    }
}
