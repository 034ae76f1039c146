/*
 * Callback that a HeightRatioImageView calls with its measured width and height.
 */
package com.evdator.android.mbooru.ui.widget;

/**
 * Told the size a HeightRatioImageView forced on itself after each measure pass.
 */
public interface OnMeasureListener {
	void onMeasure(HeightRatioImageView view, int width, int height);
}
