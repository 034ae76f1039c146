/*
 * A ViewPager that catches IllegalArgumentException thrown while intercepting touches. It logs the
 * exception and reports the event as not intercepted.
 */
package com.evdator.android.mbooru.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SafeViewPager extends ViewPager {
	public SafeViewPager(android.content.Context context) {
		super(context);
	}

	public SafeViewPager(android.content.Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		try {
			intercept = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		return intercept;
	}
}
