/*
 * Shows or hides the hash field of a SiteEditFragment as the user picks a site type in a spinner.
 */
package com.evdator.android.mbooru.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Positions 0 and 1 show the hash field. Positions 2 and 3 clear and hide it. Any other position
 * leaves it as it is.
 */
class SiteTypeSpinnerListener implements AdapterView.OnItemSelectedListener {

    final SiteEditFragment fragment;

    SiteTypeSpinnerListener(SiteEditFragment fragment){
        this.fragment = fragment;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions are the spinner's item indexes, so this mapping depends on the order of its
        // entries.
        switch(position){
            case 0:
            case 1:
                fragment.hashEdit.setVisibility(View.VISIBLE);
                break;
            case 2:
            case 3:
                // The field is cleared before hiding so it keeps no stale value.
                fragment.hashEdit.setText(null);
                fragment.hashEdit.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Nothing changes when the selection becomes empty, so the field keeps its last visibility and
     * text.
     */
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
