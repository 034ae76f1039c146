package com.evdator.android.mbooru.utils;

import android.support.v4.j.ViewCompat;
import android.view.View;
import android.view.animation.Interpolator;

public class ViewResetHelper {
    public static void resetViewTransforms(View view) {
        ViewCompat.c(view, 1.0f);
        ViewCompat.h(view, 1.0f);
        ViewCompat.g(view, 1.0f);

        ViewCompat.b(view, 0.0f);
        ViewCompat.a(view, 0.0f);
        ViewCompat.d(view, 0.0f);
        ViewCompat.f(view, 0.0f);
        ViewCompat.e(view, 0.0f);

        // Pivot uses the measured size, so it is 0 before the first measure. Integer division
        // turns a width of 101 into 50.
        view.setPivotY(view.getMeasuredHeight() / 2);
        ViewCompat.i(view, view.getMeasuredWidth() / 2);

        ViewCompat.s(view).a((Interpolator) null);
    }
}
