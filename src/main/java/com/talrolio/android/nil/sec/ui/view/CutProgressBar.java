/*
 * Paints a full-size track, then a fill whose width is the clamped share progress/max of the
 * view's width. setSize fixes the measured size when both values are positive; otherwise normal
 * measurement applies.
 */
package com.talrolio.android.nil.sec.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The cut progress: a bar of the given size filled by progress/max. */
public class CutProgressBar extends View {

	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	int barWidth, barHeight, max = 100, progress;

	public CutProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSize(int width, int height) {
		barWidth = width;
		barHeight = height;
		requestLayout();
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (barWidth > 0 && barHeight > 0) {
			setMeasuredDimension(barWidth, barHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(0xFF555555);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(0xFFFF8A00);
		// Example: progress 30 of max 120 fills a quarter of the width. Progress above max fills
		// all of it and progress below 0 fills none. A max of 0 or less draws no fill instead of
		// dividing by zero.
		float done = max > 0 ? Math.min(1f, Math.max(0f, (float) progress / max)) : 0;
		canvas.drawRect(0, 0, getWidth() * done, getHeight(), paint);
	}
}
