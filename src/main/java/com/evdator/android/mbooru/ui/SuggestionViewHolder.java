/*
 * Caches the name label of a suggestion row so it is looked up once.
 */
package com.evdator.android.mbooru.ui;

import android.widget.TextView;

/* package */ class SuggestionViewHolder {
    SuggestionViewHolder(SuggestionAdapter adapter) {
        this.adapter = adapter;
    }

    TextView label;
    final SuggestionAdapter adapter;
}
