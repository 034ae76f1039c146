/*
 * A VerticalViewPager whose touch interception catches IllegalArgumentException from the parent
 * class, prints the stack trace and reports the event as not intercepted, so a failed check leaves
 * the gesture with the child views.
 */
package com.evdator.android.mbooru.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

public class SafeVerticalViewPager extends VerticalViewPager {

    public SafeVerticalViewPager(Context context) {
        super(context);
    }

    public SafeVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            result = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException exception) {
            exception.printStackTrace();
        }
        return result;
    }
}
