/*
 * Retry button handler for PostsFragment that switches the fragment's state view to LOADING and
 * then asks the fragment to load posts again.
 */
package com.evdator.android.mbooru.ui;

import android.view.View;

import toolbox.state.ViewState;

class PostsRetryClickListener implements View.OnClickListener {
    final PostsFragment owner;
    PostsRetryClickListener(PostsFragment theOwner){owner = theOwner;}

    @Override
    public void onClick(View v) {
        // Shows the loading state at once, before the reload request runs.
        owner.stateView.setState(ViewState.LOADING);

        owner.loadPosts(true);
    }
}
