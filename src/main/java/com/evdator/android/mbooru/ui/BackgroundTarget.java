package com.evdator.android.mbooru.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.g.a.d_2;
import com.bumptech.glide.g.b.g;

import toolbox.utils.ImageTransitions;

class BackgroundTarget extends g<Bitmap> {
    final BackgroundFragment owner;

    BackgroundTarget(BackgroundFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(Bitmap bitmap, d_2<? super Bitmap> animation) {
        BitmapDrawable result = new BitmapDrawable(owner.context.getResources(), bitmap);
        ImageTransitions.crossfadeImage(owner.backgroundView, result, 1000);
    }

    @Override
    public void a(Exception exception, Drawable errorDrawable) {
        BackgroundFragment.loadBackground(owner, "file:///android_asset/bg_summer_rain.jpg");
    }
}
