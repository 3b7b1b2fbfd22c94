/*
 * Draws and drags a cut range over a time scale in seconds. The setters store the scale, the cut's
 * length limits and the saved start and length. Those that change the scale or the saved range
 * call update, which fits the range inside the scale and reports it through onCreate. A drag picks
 * the nearer handle on down and clamps it on each move against the other handle and the length
 * limits. On up it saves the result as the new start and length, so a later update keeps it.
 */
package com.talrolio.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talrolio.android.nil.sec.utils.GlobalUtils;

/**
 * The cut range over the thumbnail strip, in seconds of the shown scale [min, max]: two handles
 * (low, high) whose span stays between the cut's shortest and longest length, a mark for the play
 * position, the rest dimmed. Handles move in steps; they don't move while isPlaying.
 */
public class RangeSeekBar extends View {

	public interface RangeSeekBarListener {
		void onCreate(RangeSeekBar rangeSeekBar, float low, float high, float total, int lowLeft, int highLeft);

		void onSeek(RangeSeekBar rangeSeekBar, float low, float high, float total, int lowLeft, int highLeft);

		void onSeekStart(RangeSeekBar rangeSeekBar, String low, String high, int lowLeft, int highLeft);

		void onSeekStop(RangeSeekBar rangeSeekBar, float low, float high, float total);
	}

	public boolean isPlaying;
	RangeSeekBarListener listener;
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	float step = 1, scaleMin, scaleMax, cutLast, lowStart, low, high;
	/**
	 * dragging is 0 while idle, 1 for the low handle and 2 for the high one; progress -1 hides the
	 * play mark.
	 */
	int cutMin, cutMax, progress = -1, dragging;

	public RangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(RangeSeekBarListener listener) {
		this.listener = listener;
	}

	public void setScaleStep(float step) {
		this.step = step > 0 ? step : 1;
	}

	public void setScaleRangeMaxPosition(float max) {
		scaleMax = max;
		update();
	}

	public void setScaleRangeMinPosition(float min) {
		scaleMin = min;
		update();
	}

	public void setCutScaleMin(int min) {
		cutMin = min;
	}

	public void setCutScaleMax(int max) {
		cutMax = max;
	}

	public void setCutScaleLast(float last) {
		cutLast = last;
		update();
	}

	public void setCutLowStartPosition(float position) {
		lowStart = position;
		update();
	}

	/** The play mark, in seconds of the scale. */
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	/** Puts the range at its start and length inside the scale, and tells the listener. */
	void update() {
		float span = Math.max(0, scaleMax - scaleMin);
		// The length is the saved cutLast, or the whole scale when none is set, and never more
		// than the scale: a scale of 0 to 60 with cutLast 15 and lowStart 50 gives low 45 and high
		// 60.
		float length = Math.min(cutLast > 0 ? cutLast : span, span);
		low = Math.max(scaleMin, Math.min(lowStart, scaleMax - length));
		high = low + length;
		invalidate();
		if (listener != null) {
			listener.onCreate(this, low, high, high - low, xOf(low), xOf(high));
		}
	}

	int xOf(float value) {
		float span = scaleMax - scaleMin;
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Maps seconds to a pixel inside the padding: a scale of 0 to 60 over 300 px puts 15 s at
		// 75 px, and an empty scale puts every value at the left padding.
		return getPaddingLeft() + (span > 0 ? (int) ((value - scaleMin) / span * width) : 0);
	}

	float valueOf(float x) {
		int width = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
		float value = scaleMin + (x - getPaddingLeft()) / width * (scaleMax - scaleMin);
		// Rounds to the nearest step, so with step 0.5 a touch at 12.3 s gives 12.5 s.
		return Math.round(value / step) * step;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false on down means no further events of that gesture arrive here.
		if (isPlaying || scaleMax <= scaleMin) {
			return false;
		}
		float x = event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The nearer handle is taken, and a tie goes to the low one.
			dragging = Math.abs(x - xOf(low)) <= Math.abs(x - xOf(high)) ? 1 : 2;
			if (listener != null) {
				listener.onSeekStart(this, GlobalUtils.playtime2Display((long) (low * 1000)),
						GlobalUtils.playtime2Display((long) (high * 1000)), xOf(low), xOf(high));
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			float value = Math.max(scaleMin, Math.min(scaleMax, valueOf(x)));
			float shortest = Math.min(cutMin, scaleMax - scaleMin);
			if (dragging == 1) {
				// The low handle stays at least shortest below high and, when cutMax is set, no
				// more than cutMax below it: with high 60, cutMin 3 and cutMax 30, a move to 58
				// stops at 57 and a move to 10 stops at 30.
				low = Math.max(Math.min(value, high - shortest), cutMax > 0 ? high - cutMax : scaleMin);
			} else if (dragging == 2) {
				high = Math.min(Math.max(value, low + shortest), cutMax > 0 ? low + cutMax : scaleMax);
			}
			invalidate();
			if (listener != null) {
				listener.onSeek(this, low, high, high - low, xOf(low), xOf(high));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = 0;
			// Saving the start and length here lets a later setter's update keep the dragged range
			// instead of resetting it.
			lowStart = low;
			cutLast = high - low;
			if (listener != null) {
				listener.onSeekStop(this, low, high, high - low);
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int left = xOf(low), right = xOf(high), h = getHeight();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x99000000);
		canvas.drawRect(0, 0, left, h, paint);
		canvas.drawRect(right, 0, getWidth(), h, paint);
		paint.setColor(0xFFFF8A00);
		canvas.drawRect(left, 0, left + 8, h, paint);
		canvas.drawRect(right - 8, 0, right, h, paint);
		canvas.drawRect(left, 0, right, 4, paint);
		canvas.drawRect(left, h - 4, right, h, paint);
		if (progress >= 0) {
			paint.setColor(0xFFFFFFFF);
			int x = xOf(progress);
			canvas.drawRect(x - 2, 0, x + 2, h, paint);
		}
	}
}
