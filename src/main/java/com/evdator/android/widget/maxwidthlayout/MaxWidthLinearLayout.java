/*
 * Caps the measured width of MATCH_PARENT children of a LinearLayout at a per-child maximum held
 * in MaxWidthLayoutParams. Each child-measuring override swaps in the cap, lets LinearLayout
 * measure, then puts MATCH_PARENT back, so the change is only seen during measurement. The
 * layout-params overrides ensure every child carries MaxWidthLayoutParams for these casts.
 */
package com.evdator.android.widget.maxwidthlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class MaxWidthLinearLayout extends LinearLayout {
	public MaxWidthLinearLayout(Context context) {
		super(context);
	}

	public MaxWidthLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaxWidthLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only narrows a MATCH_PARENT width. For example, with a parent size of 800 and maxWidth 600,
	 * width becomes 600 for this measure pass. With 500, width is left alone.
	 */
	private void limitWidth(View child, int parentWidthMeasureSpec) {
		// We need to limit the width of child with LayoutParams.width=MATCH_PARENT
		MaxWidthLayoutParams lp = (MaxWidthLayoutParams)
				child.getLayoutParams();
		assert lp != null;
		// When the parent spec is UNSPECIFIED, this size can be 0, so no cap applies.
		int parentWidth = MeasureSpec.getSize(parentWidthMeasureSpec);
		if (lp.width == LayoutParams.MATCH_PARENT && parentWidth > lp.maxWidth) {
			lp.originalWidth = LayoutParams.MATCH_PARENT;
			// The condition makes this always maxWidth.
			lp.width = Math.min(lp.maxWidth, parentWidth);
		}
	}

	private void restoreWidth(View child) {
		MaxWidthLayoutParams lp = (MaxWidthLayoutParams)
				child.getLayoutParams();
		assert lp != null;
		// Integer.MIN_VALUE marks a width that was never limited
		if (lp.originalWidth != Integer.MIN_VALUE)
			lp.width = lp.originalWidth;
	}

	/**
	 * The limit, measure and restore order must hold. Without the restore, the child would keep
	 * the fixed width, and the next pass would no longer see MATCH_PARENT.
	 */
	@Override
	protected void measureChild(View child,
			int parentWidthMeasureSpec,int parentHeightMeasureSpec) {
		limitWidth(child, parentWidthMeasureSpec);
		super.measureChild(child, parentWidthMeasureSpec,parentHeightMeasureSpec);
		restoreWidth(child);
	}

	@Override
	protected void measureChildWithMargins(View child,
			int parentWidthMeasureSpec, int widthUsed,int parentHeightMeasureSpec, int heightUsed) {
		limitWidth(child, parentWidthMeasureSpec);
		super.measureChildWithMargins(child,parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
		restoreWidth(child);
	}

	@Override
	protected MaxWidthLayoutParams generateDefaultLayoutParams() {
		return new MaxWidthLayoutParams(MaxWidthLayoutParams.MATCH_PARENT, MaxWidthLayoutParams.MATCH_PARENT);
	}

	@Override
	public MaxWidthLayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MaxWidthLayoutParams(getContext(), attrs);
	}

	@Override
	protected LinearLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new MaxWidthLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Rejecting other params makes ViewGroup convert them through generateLayoutParams, so the
		// casts in limitWidth and restoreWidth do not fail.
		return p instanceof MaxWidthLayoutParams;
	}
}
