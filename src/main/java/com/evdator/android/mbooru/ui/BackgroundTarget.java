/*
 * Receives a bitmap that Glide loaded for BackgroundFragment and crossfades it into the fragment's
 * background view over 1000 ms. If the load fails, it asks the fragment to load a bundled asset
 * image instead.
 */
package com.evdator.android.mbooru.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import toolbox.utils.ImageTransitions;

class BackgroundTarget extends SimpleTarget<Bitmap> {
    final BackgroundFragment owner;

    BackgroundTarget(BackgroundFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
        BitmapDrawable result = new BitmapDrawable(owner.context.getResources(), bitmap);
        ImageTransitions.crossfadeImage(owner.backgroundView, result, 1000);
    }

    @Override
    public void onLoadFailed(Exception exception, Drawable errorDrawable) {
        // The fallback is a file in the app's assets, so it does not depend on the network.
        owner.loadBackground("file:///android_asset/bg_summer_rain.jpg");
    }
}
