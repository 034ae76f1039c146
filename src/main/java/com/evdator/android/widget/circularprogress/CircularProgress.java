/*
 * Draws an animated ring using a CircularProgressDrawable that fills the whole view. The animation
 * starts when the view becomes visible and stops otherwise. The ring color comes from the
 * ring_color attribute and falls back to white.
 */
package com.evdator.android.widget.circularprogress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.evdator.android.widget.R;

public class CircularProgress extends View {

	private CircularProgressDrawable progressDrawable;

	public CircularProgress(Context context) {
		this(context, null);
	}

	public CircularProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircularProgress(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The typed array is recycled right after the color is read, because the framework pools
		// these arrays.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgress);
		int progressColor = getResources().getColor(android.R.color.white);
		int ringColor = a.getColor(R.styleable.CircularProgress_ring_color, progressColor);
		a.recycle();

		// Density converts dp to pixels; at density 2.0 the stroke is 6 pixels wide.
		float density = getResources().getDisplayMetrics().density;
		// The stroke is 3dp.
		float progressWidth = 3.0f * density;

		progressDrawable = new CircularProgressDrawable(ringColor, progressWidth);
		// Setting this view as the callback lets the drawable request redraws for its animation
		// frames. verifyDrawable below must accept the drawable for those requests to be honored.
		progressDrawable.setCallback(this);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// INVISIBLE and GONE both stop the animation, so it does not keep running while the ring
		// is not shown.
		if (visibility == VISIBLE) {
			progressDrawable.start();
		} else {
			progressDrawable.stop();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The bounds follow the view size, so the ring always fills the full view area.
		progressDrawable.setBounds(0, 0, w, h);
	}

	@Override
	public void draw(Canvas canvas) {
		// The ring is drawn after the view's own content, so it sits on top of the background.
		super.draw(canvas);
		progressDrawable.draw(canvas);
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == progressDrawable || super.verifyDrawable(who);
	}
}
