/*
 * Forwards any tap on the photo to the fragment's host so it hides its controls; the tap
 * coordinates are not used.
 */
package com.evdator.android.mbooru.ui;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

    PhotoTapListener(PostImageFragment owner) {
        this.owner = owner;
    }

    final PostImageFragment owner;

    @Override
    public void onPhotoTap(View view, float x, float y) {
        owner.listener.hideControls();
    }
}
