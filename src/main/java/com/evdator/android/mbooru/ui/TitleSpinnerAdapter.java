/*
 * Lists page titles for the activity's spinner in the same order as the detail pager. In normal
 * mode the post title comes first, followed by the section titles; wide mode lists only the
 * section titles. Rows reuse the view passed in when there is one.
 */
package com.evdator.android.mbooru.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdator.android.mbooru.R;

// Spinner adapter listing the page titles of the PostDetailActivity.
class TitleSpinnerAdapter extends BaseAdapter {
    final PostDetailActivity activity;

    TitleSpinnerAdapter(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object getItem(int i) {
        return getTitle(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item id is 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public int getCount() {
        // One entry per section, plus one for the title row outside wide mode: 3 sections give 4
        // entries.
        return activity.wideMode ? activity.sectionTitles.length : activity.sectionTitles.length + 1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.spinner_list_item_post_view_ab, viewGroup, false);
        }

        ((TextView) view.findViewById(android.R.id.text1)).setText(getTitle(i));

        return view;
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(android.R.layout.simple_spinner_dropdown_item, viewGroup, false);
        }

        ((TextView) view).setText(getTitle(i));

        return view;
    }

    public String getTitle(int position) {
        return activity.wideMode ? activity.sectionTitles[position] : position == 0 ? activity.title : activity.sectionTitles[position - 1];
    }
}
