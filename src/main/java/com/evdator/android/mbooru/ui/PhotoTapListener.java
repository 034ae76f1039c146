package com.evdator.android.mbooru.ui;

import android.view.View;

import d.a.a.a.j;

/**
 * A tap anywhere on the photo asks the host to hide its controls.
 */
class PhotoTapListener implements j {

    PhotoTapListener(PostImageFragment owner) {
        this.owner = owner;
    }

    final PostImageFragment owner;

    @Override
    public void a(View view, float x, float y) {
        owner.listener.hideControls();
    }
}
