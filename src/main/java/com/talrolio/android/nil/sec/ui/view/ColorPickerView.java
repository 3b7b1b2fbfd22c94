/*
 * Draws a horizontal gradient through the COLORS stops and maps a touch's x position to the colour
 * at that point of the bar. colorAt blends evenly spaced stops, matching the gradient's even
 * spacing, so the reported colour is the one drawn under the finger. setColor places the marker
 * only for exact stop colours. A touch, or setColor with notify, reports the colour to the single
 * listener.
 */
package com.talrolio.android.nil.sec.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A colour bar (white, the hues, black): touching it picks the colour under the finger. */
public class ColorPickerView extends View {

	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	/**
	 * Nine stops make eight equal segments; red sits at index 1 and again at index 7.
	 */
	static final int[] COLORS = { Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA,
			Color.RED, Color.BLACK };

	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final Paint marker = new Paint(Paint.ANTI_ALIAS_FLAG);
	OnColorChangedListener listener;
	int color = Color.WHITE;
	/**
	 * -1 means no marker, as after setColor with a colour that is not a stop.
	 */
	float fraction = -1;

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		marker.setStyle(Paint.Style.STROKE);
		marker.setStrokeWidth(4);
		marker.setColor(Color.DKGRAY);
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	/** notify: also tell the listener. */
	public void setColor(int color, boolean notify) {
		this.color = color;
		fraction = -1;
		for (int i = 0; i < COLORS.length; i++) {
			if (COLORS[i] == color) {
				// Red matches index 1 first, so setColor(Color.RED, ...) puts the marker at 1/8 =
				// 0.125, not 0.875.
				fraction = (float) i / (COLORS.length - 1);
				break;
			}
		}
		invalidate();
		if (notify && listener != null) {
			listener.onColorChanged(color);
		}
	}

	/** The colour at a fraction of the bar, blended between its stops. */
	static int colorAt(float f) {
		// Example: f = 0.0625 scales to 0.5, so i = 0 and t = 0.5, which blends white and red to
		// rgb(255, 127, 127). f = 1 scales to 8; i is capped at 7 so COLORS[i + 1] stays in range,
		// which gives t = 1 and black.
		f = Math.max(0, Math.min(1, f)) * (COLORS.length - 1);
		int i = Math.min((int) f, COLORS.length - 2);
		float t = f - i;
		int a = COLORS[i], b = COLORS[i + 1];
		return Color.rgb((int) (Color.red(a) + (Color.red(b) - Color.red(a)) * t),
				(int) (Color.green(a) + (Color.green(b) - Color.green(a)) * t),
				(int) (Color.blue(a) + (Color.blue(b) - Color.blue(a)) * t));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Before layout the width is 0, and dividing by it below would give no usable fraction, so
		// the touch is declined.
		if (getWidth() <= 0) {
			return false;
		}
		// A drag past either edge gives a fraction outside 0..1; colorAt and onDraw clamp it.
		fraction = event.getX() / getWidth();
		color = colorAt(fraction);
		invalidate();
		if (listener != null) {
			listener.onColorChanged(color);
		}
		// Returning true keeps the later move events of the gesture coming here.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setShader(new LinearGradient(0, 0, getWidth(), 0, COLORS, null, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		if (fraction >= 0) {
			float x = Math.max(0, Math.min(1, fraction)) * getWidth();
			canvas.drawRect(x - 4, 2, x + 4, getHeight() - 2, marker);
		}
	}
}
