/*
 * Makes a checked radio button mark its source as the last one. Every row is then rebound so that
 * only the matching button stays checked.
 */
package com.evdator.android.mbooru.ui;

import android.widget.CompoundButton;

import com.evdator.android.mbooru.muzei.MuzeiSourceBean;

class SourceCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final MuzeiSourceAdapter adapter;
    final MuzeiSourceBean source;

    SourceCheckedListener(MuzeiSourceAdapter adapter, MuzeiSourceBean source) {
        this.adapter = adapter;
        this.source = source;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only checking acts. The rows do not share a radio group, so rebinding every row is what
        // unchecks the others.
        if (isChecked) {
            adapter.fragment.lastSourceId = source._id;
            adapter.fragment.adapter.notifyDataSetChanged();
        }
    }
}
