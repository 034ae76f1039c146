/*
 * Wraps an ImageView in a PhotoViewAttacher whose lifetime follows the view. The constructor and
 * each window attach create one when needed, and each detach cleans it up and drops it. Every
 * image setter tells the current attacher to update once the new content is in place.
 */
package com.evdator.android.mbooru.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class SafePhotoView extends ImageView {

    private PhotoViewAttacher photoViewAttacher;
    /**
     * Set once a MATRIX scale type is seen and never cleared; after that, any other scale type
     * discards the attacher until the next attach.
     */
    private boolean scaleTypeMatrix = false;

    public SafePhotoView(Context context) {
        this(context, null);
    }

    public SafePhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public SafePhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        setupAttacher();
    }

    /**
     * Makes a new attacher when none exists, or when getImageView() on the current one returns something
     * other than this view.
     */
    protected void setupAttacher() {
        if(photoViewAttacher == null || photoViewAttacher.getImageView() != this)
            photoViewAttacher = new PhotoViewAttacher(this);
    }

    @Override
    public void setImageDrawable(Drawable d) {
        super.setImageDrawable(d);

        // The field is still null while the superclass constructor runs and after a detach, so the
        // update is skipped then.
        if (photoViewAttacher != null)
            photoViewAttacher.update();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);

        if (photoViewAttacher != null)
            photoViewAttacher.update();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);

        if (photoViewAttacher != null)
            photoViewAttacher.update();
    }


    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        super.setScaleType(scaleType);
        if (scaleType == ImageView.ScaleType.MATRIX) {
            scaleTypeMatrix = true;
        } else {
            if (scaleTypeMatrix) {
                if (photoViewAttacher != null) {
                    photoViewAttacher.cleanup();
                    photoViewAttacher = null;
                }
            }
        }
    }

    /**
     * Returns null after a detach or a discarding scale type change, until onAttachedToWindow runs
     * again.
     */
    public PhotoViewAttacher getPhotoViewAttacher() {
        return photoViewAttacher;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setupAttacher();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (photoViewAttacher != null) {
            photoViewAttacher.cleanup();
            photoViewAttacher = null;
        }

        super.onDetachedFromWindow();
    }
}
