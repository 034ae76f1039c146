/*
 * A ValueAnimator drives the rotation: on each frame it stores an angle between 0 and 360 and
 * invalidates the drawable, and draw paints a fixed 270-degree arc starting at that angle. start
 * and stop only run or cancel the animator, so the arc stays at its last angle once stopped. One
 * full turn takes a second and repeats until stopped.
 */
package com.evdator.android.widget.circularprogress;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * Indeterminate progress: an arc of the given color and stroke width turning round the bounds'
 * centre while started.
 */
public class CircularProgressDrawable extends Drawable implements Animatable {
	private static final float SWEEP_ANGLE = 270f;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcBounds = new RectF();
	private final float strokeWidth;
	private final ValueAnimator rotation;
	private float angle;

	public CircularProgressDrawable(int color, float strokeWidth) {
		this.strokeWidth = strokeWidth;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(color);

		rotation = ValueAnimator.ofFloat(0f, 360f);
		rotation.setDuration(1000);
		rotation.setInterpolator(new LinearInterpolator());
		// An infinite repeat with a linear interpolator gives a steady turn with no easing where
		// each cycle wraps.
		rotation.setRepeatCount(ValueAnimator.INFINITE);
		rotation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				angle = (Float) animation.getAnimatedValue();
				invalidateSelf();
			}
		});
	}

	@Override
	public void draw(Canvas canvas) {
		// The ring fits in the smaller side of the bounds, inset by half the stroke.
		float size = Math.min(getBounds().width(), getBounds().height()) - strokeWidth;
		// For example, bounds of 100 by 60 with stroke 6 give size 54, so a centred 54-pixel
		// square box keeps the whole stroke inside the shorter side.
		float left = getBounds().exactCenterX() - size / 2f;
		float top = getBounds().exactCenterY() - size / 2f;
		arcBounds.set(left, top, left + size, top + size);
		canvas.drawArc(arcBounds, angle, SWEEP_ANGLE, false, paint);
	}

	@Override
	public void start() {
		// This check keeps a second start from restarting the turn at 0 degrees.
		if (!rotation.isStarted()) {
			rotation.start();
		}
	}

	@Override
	public void stop() {
		rotation.cancel();
	}

	@Override
	public boolean isRunning() {
		return rotation.isRunning();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Translucent because the arc covers only part of the bounds and its anti-aliased edges
		// are partly transparent.
		return PixelFormat.TRANSLUCENT;
	}
}
