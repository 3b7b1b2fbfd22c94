package com.talrolio.android.nil.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/** Subtitle text with an outline: the text is drawn once as a stroke in the outline colour, then filled. */
public class StrokeTextView extends TextView {

	int textColor = 0xFFFFFFFF;
	int strokeColor;
	float strokeWidth;
	boolean drawing;

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textColor = getCurrentTextColor();
	}

	public void setCustomTextColor(int color) {
		textColor = color;
		setTextColor(color);
	}

	public void setStroke(float width, int color) {
		strokeWidth = width;
		strokeColor = color;
		invalidate();
	}

	public void setShadow(float radius, float dx, float dy, int color) {
		setShadowLayer(radius, dx, dy, color);
	}

	@Override
	public void invalidate() {
		if (!drawing) {
			super.invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (strokeWidth > 0) {
			drawing = true;
			TextPaint paint = getPaint();
			setTextColor(strokeColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeWidth(strokeWidth);
			super.onDraw(canvas);
			paint.setStyle(Paint.Style.FILL);
			setTextColor(textColor);
			drawing = false;
		}
		super.onDraw(canvas);
	}
}
