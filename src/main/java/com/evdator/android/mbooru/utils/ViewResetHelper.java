/*
 * Returns a view to an untransformed state, such as after a page transformer: full opacity, unit
 * scale, zero translation and rotation, a pivot at the measured center, and no interpolator on its
 * compat animator.
 */
package com.evdator.android.mbooru.utils;

import android.support.v4.view.ViewCompat;
import android.view.View;

public class ViewResetHelper {
    public static void resetViewTransforms(View view) {
        ViewCompat.setAlpha(view, 1.0f);
        ViewCompat.setScaleY(view, 1.0f);
        ViewCompat.setScaleX(view, 1.0f);

        ViewCompat.setTranslationY(view, 0.0f);
        ViewCompat.setTranslationX(view, 0.0f);
        ViewCompat.setRotation(view, 0.0f);
        ViewCompat.setRotationY(view, 0.0f);
        ViewCompat.setRotationX(view, 0.0f);

        // Pivot uses the measured size, so it is 0 before the first measure.
        view.setPivotY(view.getMeasuredHeight() / 2);
        // Integer division: a measured width of 101 gives pivot 50.
        ViewCompat.setPivotX(view, view.getMeasuredWidth() / 2);

        ViewCompat.animate(view).setInterpolator(null);
    }
}
