package com.evdator.android.mbooru.ui;

import android.view.View;

import toolbox.state.ViewState;

class RetryClickListener2 implements View.OnClickListener {
    final PostsFragment owner;
    RetryClickListener2(PostsFragment theOwner){owner = theOwner;}

    @Override
    public void onClick(View v) {
        // Shows the loading state at once, before the reload request runs.
        owner.stateView.setState(ViewState.LOADING);

        owner.loadPosts(true);
    }
}
