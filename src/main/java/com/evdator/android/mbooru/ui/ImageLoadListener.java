/*
 * Relays the end of a Glide image request to its PostImageFragment: a failed load switches the
 * fragment to its retry view, and a finished load switches it to the photo view.
 */
package com.evdator.android.mbooru.ui;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class ImageLoadListener implements RequestListener<GlideUrl, GlideDrawable> {

    ImageLoadListener(PostImageFragment owner) {
        this.owner = owner;
    }

    final PostImageFragment owner;

    @Override
    public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
        owner.showRetry();
        // Returning false, here and below, still lets Glide update the target itself.
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        owner.showPhoto();
        return false;
    }

}
