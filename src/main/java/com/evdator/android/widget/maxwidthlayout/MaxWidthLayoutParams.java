/*
 * LinearLayout params that carry a maxWidth, read from layout_maxWidth, and an originalWidth field
 * that starts at Integer.MIN_VALUE; both fields are package-private so code in this package can
 * read them.
 */
package com.evdator.android.widget.maxwidthlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evdator.android.widget.R;

/**
 * LinearLayout params with a maximum width (layout_maxWidth, unlimited when not set) for children
 * whose width is MATCH_PARENT.
 */
public class MaxWidthLayoutParams extends LinearLayout.LayoutParams {
	int maxWidth = Integer.MAX_VALUE;
	int originalWidth = Integer.MIN_VALUE;

	/**
	 * This constructor and the copying one set no limit, so maxWidth stays Integer.MAX_VALUE.
	 */
	public MaxWidthLayoutParams(int width, int height) {
		super(width, height);
	}

	public MaxWidthLayoutParams(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxWidthLinearLayout_Layout);
		maxWidth = a.getDimensionPixelSize(R.styleable.MaxWidthLinearLayout_Layout_layout_maxWidth, Integer.MAX_VALUE);
		// recycle returns the TypedArray to its pool, so every value is read before this call.
		a.recycle();
	}

	public MaxWidthLayoutParams(ViewGroup.LayoutParams source) {
		super(source);
	}
}
