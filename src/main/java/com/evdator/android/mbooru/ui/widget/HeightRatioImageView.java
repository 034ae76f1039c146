/*
 * An ImageView whose height is its measured width times a ratio. The ratio can be capped by an
 * optional maximum, and each measure pass is reported to a listener.
 */
package com.evdator.android.mbooru.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressWarnings("unused")
public class HeightRatioImageView extends ImageView {
	private double heightRatio;
	private double maxHeightRatio;
	private OnMeasureListener onMeasureListener;


	public HeightRatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeightRatioImageView(Context context) {
		super(context);
	}

	public void setHeightRatio(double heightRatio) {
		// A maximum of 0 means no cap. With a cap of 1.5, for example, a ratio of 2.0 is stored as
		// 1.5.
		if (maxHeightRatio != 0) {
			heightRatio = Math.min(heightRatio, maxHeightRatio);
		}
		// Layout is requested only when the stored ratio changes, so setting the same value twice
		// does not trigger a relayout.
		if (heightRatio != this.heightRatio) {
			this.heightRatio = heightRatio;
			requestLayout();
		}
	}

	/**
	 * The cap applies only to later setHeightRatio calls; the current ratio is not clamped again.
	 */
	public void setMaxHeightRatio(double maxHeightRatio) {
		this.maxHeightRatio = maxHeightRatio;
	}

	public double getHeightRatio() {
		return heightRatio;
	}

	/**
	 * With a positive ratio the height is forced to width times ratio. Otherwise normal measuring
	 * applies and the listener receives 0 by 0.
	 */
	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		if (heightRatio > 0) {
			width = MeasureSpec.getSize(widthMeasureSpec);
			// For example, a width of 400 with a ratio of 1.5 forces an exact height of 600. The
			// width spec is passed on as given.
			height = (int) (width * heightRatio);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (onMeasureListener != null) {
			onMeasureListener.onMeasure(this, width, height);
		}
	}

	public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
		this.onMeasureListener = onMeasureListener;
	}

}
