/*
 * Retries its PostImageFragment's image load by calling reload when the retry button is clicked.
 */
package com.evdator.android.mbooru.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final PostImageFragment owner;

    RetryClickListener(PostImageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.reload();
    }
}
