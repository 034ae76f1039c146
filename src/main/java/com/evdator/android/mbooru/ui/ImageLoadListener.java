package com.evdator.android.mbooru.ui;

import com.bumptech.glide.g.b.k;
import com.bumptech.glide.g.h;
import com.bumptech.glide.load.c.e;
import com.bumptech.glide.load.resource.a.b_2;

/**
 * A failed load shows retry and a finished load shows the photo. Both callbacks return false and
 * only change visibility.
 */
class ImageLoadListener implements h<e, b_2> {

    ImageLoadListener(PostImageFragment owner) {
        this.owner = owner;
    }

    final PostImageFragment owner;

    @Override
    public boolean a(Exception e, e model, k<b_2> target, boolean isFirstResource) {
        owner.showRetry();
        return false;
    }

    @Override
    public boolean a(b_2 resource, e model, k<b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
        owner.showPhoto();
        return false;
    }

}
