/*
 * Draws a horizontal slider for a playback speed value and reports changes through
 * OnSeekBarChangeListener. onMeasure takes the full measured width as the track, leaves
 * mSeekBarScale pixels of travel for the thumb's left edge, and re-applies the current value so
 * the thumb matches the new width. Touches are clamped to that travel, and seekTo turns the
 * thumb's left edge into a value on a two-part scale: 0.25 at the left end, 1.0 at the middle and
 * 4.0 at the right end, rounded to two decimals. setProgress runs the same mapping in reverse, and
 * onDraw paints the track, then the filled part up to the thumb centre, then the thumb over both.
 */
package com.talrolio.android.nil.sec.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talrolio.android.nil.Global;
import com.talrolio.moboplayer_release.R;

import java.math.BigDecimal;

public class SpeedSeekBar extends View {

	private static final String TAG = "SpeedSeekBar";

	/**
	 * Callback for drag tracking; onProgressChanged gets the rounded speed value, and the start
	 * and stop calls bracket a touch gesture.
	 */
	public interface OnSeekBarChangeListener {
		void onProgressChanged(float progress);

		void onStartTrackingTouch();

		void onStopTrackingTouch();
	}

	private Context mContext = null;
	private Drawable mThumbDrawable = null;
	private int mThumbHeight = 0;
	private int mThumbWidth = 0;
	/**
	 * State set that shows the thumb as idle; as StateListDrawable reads them, negative entries
	 * match when that state is absent.
	 */
	private int[] mThumbNormal = null;
	/**
	 * State set applied while a touch moves the thumb within its travel.
	 */
	private int[] mThumbPressed = null;

	private float mSeekBarMax = 0;
	private Paint mSeekBarBackgroundPaint = null;
	private Paint mSeekbarProgressPaint = null;
	private Rect mRect = null;

	private int mViewHeight = 0;
	private int mViewWidth = 0;
	private int mSeekBarWidth = 0;
	private int mSeekBarHeight = 0;
	/**
	 * Pixels the thumb's left edge can travel: view width minus thumb width, e.g. 480 - 80 = 400.
	 */
	private int mSeekBarScale = 0;
	/**
	 * X of the thumb's left edge in view pixels, from 0 to mSeekBarScale.
	 */
	private float mThumbLeft = 0;

	/**
	 * Thumb left edge derived from mCurrentProgress or from the last touch; it mirrors mThumbLeft.
	 */
	private float mSeekBarStartPoint = 0;
	/**
	 * Current speed value, from 0.25 to 4.0 when set by touch.
	 */
	private float mCurrentProgress = 0;

	private OnSeekBarChangeListener mOnSeekBarChangeListener = null;

	public SpeedSeekBar(Context context) {
		super(context);
		this.mContext = context;
		// Without attributes the thumb is null and sized 0, so only the track is drawn, and its
		// band is centred on y = 0.
		initViewDefault();
		// Allocated after init so that drawSeekbarBg can reuse it on every draw.
		mRect = new Rect();
	}

	public SpeedSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initViewAttrs(attrs);
		mRect = new Rect();
	}

	public SpeedSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initViewAttrs(attrs);
		mRect = new Rect();
	}

	private void initViewAttrs(AttributeSet attrs) {

		TypedArray typedArray = mContext.obtainStyledAttributes(attrs,
				R.styleable.SpeedSeekBar);

		// setProgressThumb below replaces this drawable with a fixed resource and sets mThumbWidth
		// and mThumbHeight from that resource.
		mThumbDrawable = typedArray
				.getDrawable(R.styleable.SpeedSeekBar_android_thumb);

		setProgressThumb(R.drawable.play_btn_play_present_n);

		mThumbNormal = new int[] { -android.R.attr.state_focused,
				-android.R.attr.state_pressed, -android.R.attr.state_selected,
				-android.R.attr.state_checked };

		mThumbPressed = new int[] { android.R.attr.state_focused,
				android.R.attr.state_pressed, android.R.attr.state_selected,
				android.R.attr.state_checked };

		// This is only the stroke width. Both paints use FILL with drawRect, so the band height
		// comes from the 4dp offsets in the draw methods.
		float progressWidth = typedArray.getDimension(
				R.styleable.SpeedSeekBar_progress_width, 5);

		int progressBackgroundColor = typedArray.getColor(
				R.styleable.SpeedSeekBar_progress_background,
				mContext.getResources().getColor(R.color.player_seekbar_bg_color));

		int progressFrontColor = typedArray.getColor(
				R.styleable.SpeedSeekBar_progress_front,
				mContext.getResources().getColor(R.color.player_seekbar_progress_bg_color));

		// Stored and returned by getProgressMax, while the mapping in seekTo and setProgress stays
		// fixed to 0.25..4.0.
		mSeekBarMax = typedArray.getInteger(
				R.styleable.SpeedSeekBar_progress_max, 8);

		mSeekbarProgressPaint = new Paint();
		mSeekBarBackgroundPaint = new Paint();

		mSeekbarProgressPaint.setColor(progressFrontColor);
		mSeekBarBackgroundPaint.setColor(progressBackgroundColor);

		mSeekbarProgressPaint.setAntiAlias(true);
		mSeekBarBackgroundPaint.setAntiAlias(true);

		mSeekbarProgressPaint.setStyle(Paint.Style.FILL);
		mSeekBarBackgroundPaint.setStyle(Paint.Style.FILL);

		mSeekbarProgressPaint.setStrokeWidth(progressWidth);
		mSeekBarBackgroundPaint.setStrokeWidth(progressWidth);

		// The TypedArray must be recycled once all attributes are read; no reads may follow this
		// call.
		typedArray.recycle();
	}

	private void initViewDefault() {
		this.mThumbDrawable = null;
		this.mThumbWidth = 0;
		this.mThumbHeight = 0;

		mThumbNormal = new int[] { -android.R.attr.state_focused,
				-android.R.attr.state_pressed, -android.R.attr.state_selected,
				-android.R.attr.state_checked };

		mThumbPressed = new int[] { android.R.attr.state_focused,
				android.R.attr.state_pressed, android.R.attr.state_selected,
				android.R.attr.state_checked };

		// Same defaults as the attribute path: 5 px stroke, resource colours and max 8.
		float progressWidth = 5;

		int progressBackgroundColor = mContext.getResources().getColor(R.color.player_seekbar_bg_color);
		int progressFrontColor = mContext.getResources().getColor(R.color.player_seekbar_progress_bg_color);

		this.mSeekBarMax = 8;

		mSeekbarProgressPaint = new Paint();
		mSeekBarBackgroundPaint = new Paint();

		mSeekbarProgressPaint.setColor(progressFrontColor);
		mSeekBarBackgroundPaint.setColor(progressBackgroundColor);

		mSeekbarProgressPaint.setAntiAlias(true);
		mSeekBarBackgroundPaint.setAntiAlias(true);

		mSeekbarProgressPaint.setStyle(Paint.Style.FILL);
		mSeekBarBackgroundPaint.setStyle(Paint.Style.FILL);

		mSeekbarProgressPaint.setStrokeWidth(progressWidth);
		mSeekBarBackgroundPaint.setStrokeWidth(progressWidth);
	}

	@Override
	synchronized protected void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		// Uses the spec sizes directly, so the view takes the width and height the parent offers,
		// whatever the measure mode.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mViewWidth = MeasureSpec.getSize(widthMeasureSpec);
		mViewHeight = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(mViewWidth, mViewHeight);
		mSeekBarWidth = mViewWidth;
		// The track band is centred on half the thumb height, so it lines up with the thumb's
		// middle.
		mSeekBarHeight = mThumbHeight;
		mSeekBarScale = mSeekBarWidth - mThumbWidth;

		// mSeekBarScale just changed, so the value is re-applied to move the thumb to the matching
		// pixel; before the first measure the scale is 0 and the thumb sits at 0.
		setProgress(mCurrentProgress);
	}

	@Override
	synchronized protected void onDraw(Canvas canvas) {
		// Order matters: the track first, then the filled part, then the thumb, so the thumb is
		// painted on top.
		drawSeekbarBg(canvas);
		drawSeekbarProgress(canvas);
		drawThumbBitmap(canvas);
		super.onDraw(canvas);
	}

	private void drawThumbBitmap(Canvas canvas) {
		// Bounds are set on each draw because mThumbLeft changes with every touch or setProgress.
		if (this.mThumbDrawable != null) {
			mThumbDrawable.setBounds((int) mThumbLeft, 0,
					(int) (mThumbLeft + mThumbWidth), mThumbHeight);
			mThumbDrawable.draw(canvas);
		}
	}

	private void drawSeekbarBg(Canvas canvas) {
		// The track runs from the thumb centre at its leftmost position to its centre at the
		// rightmost, e.g. 40 to 440 for an 80 px thumb in a 480 px view.
		int left  = mThumbWidth / 2 + 0;
		int right = mSeekBarWidth - mThumbWidth / 2;
		// The band is 8dp tall, 4dp on either side of mSeekBarHeight / 2.
		int top   = mSeekBarHeight / 2 - Global.dip2px(mContext, 4) ;
		int bottom= mSeekBarHeight / 2 + Global.dip2px(mContext, 4) ;
		
		mRect.set(left, top, right, bottom);
		canvas.drawRect(mRect, mSeekBarBackgroundPaint) ;
	}

	private void drawSeekbarProgress(Canvas canvas) {
		int left  = mThumbWidth / 2 + 0;
		// The filled part ends at the current thumb centre, so at mThumbLeft = 0 it has zero
		// width.
		int right = (int) mThumbLeft + mThumbWidth / 2;
		int top   = mSeekBarHeight / 2 - Global.dip2px(mContext, 4) ;
		int bottom= mSeekBarHeight / 2 + Global.dip2px(mContext, 4) ;
		
		Rect mRect = new Rect() ;
		mRect.set(left, top, right, bottom);
		canvas.drawRect(mRect, mSeekbarProgressPaint) ;
	}

	public boolean onTouchEvent(MotionEvent e) {
		boolean result = false;
		float x = e.getX();
		float y = e.getY();

		// Ignore touches too far above or below the thumb
		if (e.getAction() != MotionEvent.ACTION_UP && e.getAction() != MotionEvent.ACTION_CANCEL
				&& (y < -(mThumbHeight / 2) || y > (mThumbHeight * 3 / 2))) {
			// For a 40 px thumb only y from -20 to 60 is accepted; UP and CANCEL are never
			// filtered, so a gesture always gets its stop callback.
			return false;
		}
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mOnSeekBarChangeListener != null) {
				// Start is reported before the first seek, so the listener learns a drag began
				// before any value arrives.
				mOnSeekBarChangeListener.onStartTrackingTouch();
			}
			
			// Clamp to the thumb's travel, 0..mSeekBarScale, so the thumb never leaves the view.
			if (x > mSeekBarWidth - mThumbWidth) {
				x = mSeekBarWidth - mThumbWidth;
			} else if (x < 0) {
				x = 0;
			}
			
			seekTo(x, y, false);
			result = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (x > mSeekBarWidth - mThumbWidth) {
				x = mSeekBarWidth - mThumbWidth;
			} else if (x < 0) {
				x = 0;
			}
			seekTo(x, y, false);
			result = true;
			break;
		case MotionEvent.ACTION_UP:
			if (mOnSeekBarChangeListener != null) {
				// Stop is sent before the final seek, so one more onProgressChanged follows it for
				// the release point.
				mOnSeekBarChangeListener.onStopTrackingTouch();
			}
			if (x > mSeekBarWidth - mThumbWidth) {
				x = mSeekBarWidth - mThumbWidth;
			} else if (x < 0) {
				x = 0;
			}
			seekTo(x, y, false);
			result = true;
			break;
		// Cancel ends tracking but keeps the last position and value.
		case MotionEvent.ACTION_CANCEL:
			if (mOnSeekBarChangeListener != null) {
				mOnSeekBarChangeListener.onStopTrackingTouch();
			}
			result = true;
			break;
		default:
			// Other actions are consumed without moving the thumb or calling
			// onStopTrackingTouch.
			result = true;
			break;
		}
		return result;
	}

	/**
	 * Every touch path passes isKey false; for a clamped x in 0..mSeekBarScale, isPointOnThumb
	 * passes and the thumb follows the finger.
	 */
	private void seekTo(float x, float y, boolean isKey) {
		if (isPointOnThumb(x) && !isKey) {
			if (mThumbDrawable != null) {
				mThumbDrawable.setState(mThumbPressed);
			}
			setThumbPosition(x);

			mSeekBarStartPoint = x;

			// Left half maps to 0.25..1.0, right half maps to 1.0..4.0
			if (x >= mSeekBarScale / 2) {
				// Right half: with scale 400, half is 200, so x = 300 gives 3 * 100 / 200 + 1 =
				// 2.5 and x = 400 gives 4.0. mSeekBarScale / 2 is integer division.
				mCurrentProgress = (3 * (mSeekBarStartPoint - mSeekBarScale / 2)) / ((mSeekBarScale / 2)) + 1;
			} else {
				// Left half: x = 100 gives 0.75 * 100 / 200 + 0.25 = 0.625, which the rounding
				// below turns into 0.63; x = 0 gives 0.25.
				mCurrentProgress = (0.75F * (mSeekBarStartPoint))
						/ ((mSeekBarScale / 2)) + 0.25F;
			}

			// Rounds half up to two decimals so listeners see values such as 1.25 rather than
			// float noise.
			BigDecimal bd = new BigDecimal(mCurrentProgress);
			mCurrentProgress = (float) bd.setScale(2, BigDecimal.ROUND_HALF_UP)
					.doubleValue();

			if (mOnSeekBarChangeListener != null) {
				mOnSeekBarChangeListener.onProgressChanged(mCurrentProgress);
			}

			// Redraw so the fill and the thumb follow the new mThumbLeft.
			invalidate();
		} else {
			if (mThumbDrawable != null) {
				// Outside the travel only the thumb state resets; the value and position are kept.
				mThumbDrawable.setState(mThumbNormal);
			}

		}

	}

	/**
	 * True when x is a valid left-edge position, from 0 to mSeekBarScale inclusive.
	 */
	private boolean isPointOnThumb(float x) {
		boolean result = false;

		if (x <= mSeekBarWidth - mThumbWidth) {
			if (x >= 0) {
				result = true;
			}
		}
		return result;
	}

	private void setThumbPosition(double position) {
		mThumbLeft = (float) position;
	}

	/**
	 * Inverse of the seekTo mapping, without rounding and without calling the listener. With scale
	 * 400, the value 2.5 gives (1.5 * 200 / 3) + 200 = 300, and 0.5 gives 0.25 * 200 / 0.75 ≈
	 * 66.7. Input is not clamped, so values outside 0.25..4.0 place the thumb beyond the track.
	 */
	synchronized public void setProgress(float progress) {
		mCurrentProgress = progress;

		if (mCurrentProgress >= 1) {
			mSeekBarStartPoint = ((mCurrentProgress - 1)
					* (mSeekBarScale / 2) / 3) + (mSeekBarScale / 2);
		} else {
			mSeekBarStartPoint = (mCurrentProgress - 0.25F)
					* (mSeekBarScale / 2) / 0.75F;
		}

		setThumbPosition(mSeekBarStartPoint);
		invalidate();
	}

	synchronized public float getProgress() {
		return mCurrentProgress;
	}

	synchronized public void setProgressMax(float max) {
		mSeekBarMax = max;
	}

	synchronized public float getProgressMax() {
		return mSeekBarMax;
	}

	/**
	 * The new thumb size changes travel and track position only after the next onMeasure.
	 */
	public void setProgressThumb(int resId) {
		this.mThumbDrawable = mContext.getResources().getDrawable(resId);
		this.mThumbWidth = mThumbDrawable.getIntrinsicWidth();
		this.mThumbHeight = mThumbDrawable.getIntrinsicHeight();
	}

	/**
	 * Holds one listener; a later call replaces it, and null stops callbacks.
	 */
	public void setOnSeekBarChangeListener(
			OnSeekBarChangeListener mOnSeekBarChangeListener) {
		this.mOnSeekBarChangeListener = mOnSeekBarChangeListener;
	}
}
