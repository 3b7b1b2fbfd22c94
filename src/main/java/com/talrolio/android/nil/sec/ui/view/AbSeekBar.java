/*
 * Draws a horizontal A-B range bar whose two thumbs mark a start and end time between startTime
 * and duration, and lets the user drag either thumb. Times map linearly onto the pixel track
 * between seekbarLeft and seekbarRight, which onSizeChanged sets; positions are snapped to a grid
 * of scaleStep units. onDraw paints the background, the unselected track, the selected range, an
 * optional progress fill up to seekTo, and then the thumbs on top. The draw pass also recomputes
 * aPointTime and bPointTime from the thumb positions. onTouchEvent reports those times to the
 * listener, so each callback carries the times from the most recent draw.
 */
package com.talrolio.android.nil.sec.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talrolio.moboplayer_release.R;

import java.util.List;
import java.util.Vector;

public class AbSeekBar extends View {
    private static final String TAG = "AbSeekBar";
    /**
     * Screen density, used once in initDefaults to turn the DEFAULT_* sizes from dp-like units
     * into pixels.
     */
    private float mDensity = 1;
    private Drawable thumbA;
    private Drawable thumbB;
    private List<Thumb> thumbs;
    private int viewWidth;
    private int viewHeight;
    private float thumbHalf;
    private float thumbHeight;
    private float thumbWidth;
    private float duration;
    private float startTime;
    private float aPointTime;
    private float bPointTime;
    private float scaleStep;
    private ABSeekBarListener listener;
    /**
     * DEFAULT_THUMBS is 2, and drawing, touch handling and distributeThumbsEvenly index thumbs 0
     * and 1 directly.
     */
    private int DEFAULT_THUMBS = 2;
    private float DEFAULT_THUMB_WIDTH = 18;
    private float DEFAULT_THUMB_HEIGHT = 37;
    private float DEFAULT_SEEKBAR_HEIGHT = 8;
    private float DEFAULT_BG_TOP = 18;
    private float DEFAULT_PADDING_RIGHT = 40;
    private float DEFAULT_PADDING_LEFT = 10;
    private float DEFAULT_STEP = 1;
    private float seekbarLeft;
    private float seekbarRight;
    private int currentThumb = 0;
    private float aPointLimit = 0;
    /**
     * viewWidth is still 0 when this initializer runs, so the limit starts at 0 until
     * onSizeChanged or the first touch sets it.
     */
    private float bPointLimit = viewWidth;
    private boolean isSeeking;
    private boolean isPlaying;
    Paint mSeekbarBgPaint = null;
    Paint mBgPaint = null;
    Paint mProgressPaint = null;
    Paint shadowPaint = null;
    /**
     * Pixel x of playback progress, clamped by setProgress and drawn by drawShdowFrame.
     */
    private int seekTo = 0;
    Context mContext;

    public AbSeekBar(Context context) {
        super(context);
        mContext = context;
        initDefaults();
    }

    public AbSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initDefaults();
        initViewAttrs(attrs);
    }

    public AbSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initDefaults();
        initViewAttrs(attrs);
    }

    private void initDefaults() {
        // Each instance scales its own DEFAULT_* fields exactly once, because initDefaults runs
        // once per constructor. With density 2, the thumb width becomes 36 px and the bar height
        // 16 px.
        mDensity = getContext().getResources().getDisplayMetrics().density;
        DEFAULT_THUMB_WIDTH *= mDensity;
        DEFAULT_THUMB_HEIGHT *= mDensity;
        DEFAULT_SEEKBAR_HEIGHT *= mDensity;
        DEFAULT_BG_TOP *= mDensity;
        DEFAULT_PADDING_RIGHT *= mDensity;
        DEFAULT_PADDING_LEFT *= mDensity;
        startTime = 0;
        seekTo = 0;
        // duration still holds its default 0 here. setDuration must give it a value above
        // startTime before the pixel-to-time conversions mean anything.
        duration = getDuration();
        scaleStep = DEFAULT_STEP;
        viewWidth = 0;
        viewHeight = 0;
        thumbWidth = DEFAULT_THUMB_WIDTH;
        thumbHeight = DEFAULT_THUMB_HEIGHT;

        setFocusable(true);
        setFocusableInTouchMode(true);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.rangeseekbar));
        thumbA = getResources().getDrawable(R.drawable.play_ab_btn_a);
        thumbB = getResources().getDrawable(R.drawable.play_ab_btn_b);
        isSeeking = false;
        isPlaying = false;
        mBgPaint = new Paint();
        mBgPaint.setColor(getResources().getColor(R.color.player_tools_bar_bg_color));
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setAntiAlias(true);
        mSeekbarBgPaint = new Paint();
        mSeekbarBgPaint.setColor(getResources().getColor(R.color.player_seekbar_bg_color));
        mSeekbarBgPaint.setStyle(Paint.Style.FILL);
        mSeekbarBgPaint.setAntiAlias(true);
        mProgressPaint = new Paint();
        mProgressPaint.setColor(Color.parseColor("#FF723621"));
        mProgressPaint.setStyle(Paint.Style.FILL);
        mProgressPaint.setAntiAlias(true);
        shadowPaint = new Paint();
        shadowPaint.setColor(Color.parseColor("#FFFD8257"));
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setAntiAlias(true);
        // Creates two thumbs at position 0. initViewAttrs later rebuilds them.
        initThumbs(DEFAULT_THUMBS);
    }

    private void initViewAttrs(AttributeSet attrs) {
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs,
                R.styleable.ABSeekBar);
        Drawable aThumb = typedArray.getDrawable(R.styleable.ABSeekBar_thumbA);
        Drawable bThumb = typedArray.getDrawable(R.styleable.ABSeekBar_thumbB);
        // Drawables from XML attributes replace the defaults only when they are present.
        if (aThumb != null)
            thumbA = aThumb;
        if (bThumb != null)
            thumbB = bThumb;
        initThumbs(DEFAULT_THUMBS);
        // The TypedArray is recycled only after both drawables have been read.
        typedArray.recycle();
    }

    /**
     * Reuses the existing list when there is one. Each new Thumb starts with value and position at
     * 0.
     */
    public void initThumbs(int noThumbs) {
        if (this.thumbs != null) {
            this.thumbs.clear();
        } else {
            this.thumbs = new Vector<Thumb>();
        }
        for (int i = 0; i < noThumbs; i++) {
            Thumb th = new Thumb();
            this.thumbs.add(th);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = measureWidth(widthMeasureSpec);
        viewHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        thumbHalf = thumbWidth / 2f;
        // The track starts after the left padding plus half a thumb, so a thumb at either end
        // stays fully inside the padding. With density 2 and a width of 1000: thumbHalf is 18,
        // seekbarLeft is 20+18=38, and seekbarRight is 1000-(80+18)=902.
        seekbarLeft = (int) (DEFAULT_PADDING_LEFT + thumbHalf);
        seekbarRight = width - (int) (DEFAULT_PADDING_RIGHT + thumbHalf);
        bPointLimit = seekbarRight;
        // Converts the stored A and B times into positions on the new track.
        distributeThumbsEvenly();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBg(canvas);
        drawRect(canvas);
        drawRange(canvas);
        if (isPlaying) {
            // The progress fill is drawn only while playing and before the thumbs, so the thumbs
            // cover its ends.
            drawShdowFrame(canvas);
        }
        drawThumbs(canvas);
    }

    private void drawBg(Canvas canvas) {
        Rect areaBg = new Rect();
        areaBg.left = 0;
        // The background fill starts DEFAULT_BG_TOP below the top, leaving the upper part for the
        // thumbs.
        areaBg.top = (int) DEFAULT_BG_TOP;
        areaBg.right = viewWidth;
        areaBg.bottom = viewHeight;
        canvas.drawRect(areaBg, mBgPaint);
    }

    private void drawRect(Canvas canvas) {
        if (this.thumbs.isEmpty() || getClosestThumb(0) == -1
                || getClosestThumb(seekbarRight) == -1)
            return;

        // The low thumb is the one nearest x=0 and the high thumb is the one nearest the track
        // end. With a single thumb, the low end falls back to x=0.
        Thumb thLow = this.thumbs.get(getClosestThumb(0));
        Thumb thHigh = this.thumbs.get(getClosestThumb(seekbarRight));
        if (this.thumbs.size() == 1)
            thLow = new Thumb();

        Rect areaLeft = new Rect();
        areaLeft.left = (int) (DEFAULT_PADDING_LEFT + thumbHalf);
        // The bar is centred on y = thumbHeight, the bottom edge of the thumbs. At density 1 it
        // spans y 33 to 41.
        areaLeft.top = (int) (thumbHeight - DEFAULT_SEEKBAR_HEIGHT / 2f);
        areaLeft.right = (int) thLow.position;
        areaLeft.bottom = areaLeft.top + (int) DEFAULT_SEEKBAR_HEIGHT;

        Rect areaRight = new Rect();
        areaRight.left = (int) thHigh.position;
        areaRight.top = (int) (thumbHeight - DEFAULT_SEEKBAR_HEIGHT / 2f);
        // Uses the measured width, so this edge matches seekbarRight only while the width is the
        // one onSizeChanged last saw.
        areaRight.right = getMeasuredWidth()
                - (int) (DEFAULT_PADDING_RIGHT + thumbHalf);
        areaRight.bottom = areaRight.top + (int) DEFAULT_SEEKBAR_HEIGHT;
        canvas.drawRect(areaLeft, mSeekbarBgPaint);
        canvas.drawRect(areaRight, mSeekbarBgPaint);
    }

    /**
     * Fills the selected range between the low and high thumbs with the progress colour.
     */
    private void drawRange(Canvas canvas) {
        if (this.thumbs.isEmpty() || getClosestThumb(0) == -1
                || getClosestThumb(seekbarRight) == -1)
            return;

        Thumb thLow = this.thumbs.get(getClosestThumb(0));
        Thumb thHigh = this.thumbs.get(getClosestThumb(seekbarRight));
        if (this.thumbs.size() == 1)
            thLow = new Thumb();

        Rect areaRect = new Rect();
        areaRect.left = (int) thLow.position;
        areaRect.top = (int) (thumbHeight - DEFAULT_SEEKBAR_HEIGHT / 2f);
        areaRect.right = (int) thHigh.position;
        areaRect.bottom = areaRect.top + (int) DEFAULT_SEEKBAR_HEIGHT;
        canvas.drawRect(areaRect, mProgressPaint);
    }

    private void drawThumbs(Canvas canvas) {
        if (this.thumbs.isEmpty())
            return;
        for (int i = 0; i < this.thumbs.size(); i++) {
            Thumb th = this.thumbs.get(i);
            Rect area = new Rect();
            area.left = (int) (th.position - thumbHalf);
            area.top = 0;
            area.right = (int) (th.position + thumbHalf);
            area.bottom = (int) thumbHeight;
            // Reading thumbs 0 and 1 here requires both to exist. These are the only places in the
            // shown code that refresh aPointTime and bPointTime.
            aPointTime = pxToValue(this.thumbs.get(0).position);
            bPointTime = pxToValue(this.thumbs.get(1).position);
            // Only thumb 0 gets drawable A and thumb 1 drawable B. Any further thumbs are not
            // drawn.
            if (i == 0) {
                if (thumbA != null) {
                    thumbA.setBounds(area);
                    thumbA.draw(canvas);
                }
            } else if (i == 1) {
                if (thumbB != null) {
                    thumbB.setBounds(area);
                    thumbB.draw(canvas);
                }
            }
        }
    }

    void drawShdowFrame(Canvas canvas) {
        if (this.thumbs.isEmpty() || getClosestThumb(0) == -1
                || getClosestThumb(seekbarRight) == -1)
            return;

        Thumb thLow = this.thumbs.get(getClosestThumb(0));
        if (this.thumbs.size() == 1)
            thLow = new Thumb();
        Rect areaRect = new Rect();
        // Nothing is drawn when progress lies left of the low thumb.
        if (seekTo < (int) thLow.position)
            return;
        areaRect.left = (int) thLow.position;
        areaRect.top = (int) (thumbHeight - DEFAULT_SEEKBAR_HEIGHT / 2f);
        areaRect.right = seekTo;
        areaRect.bottom = areaRect.top + (int) DEFAULT_SEEKBAR_HEIGHT;
        canvas.drawRect(areaRect, shadowPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.thumbs.isEmpty())
            return false;

        boolean retValue = false;

        float x = event.getX();
        int action = event.getAction();

        if (isPlaying) {
        }

        if (action == MotionEvent.ACTION_DOWN) {
            // The thumb chosen on ACTION_DOWN stays in currentThumb for the MOVE and UP events of
            // the same gesture.
            currentThumb = getTouchClosestThumb(x);
            if (currentThumb == -1)
                return false;
        }

        if (currentThumb == -1)
            return false;

        if (action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_DOWN) {
            // For thumb 0 the range is seekbarLeft up to thumb 1's position. For thumb 1 it is
            // thumb 0's position up to seekbarRight.
            aPointLimit = getLowerThumbRangeLimit(currentThumb);
            bPointLimit = getHigherThumbRangeLimit(currentThumb);
        }

        float otherX;
        if (currentThumb == 0)
            otherX = this.thumbs.get(1).position;
        else
            otherX = this.thumbs.get(0).position;

        // startTime maps to seekbarLeft, so minPix equals seekbarLeft - thumbHalf, which is 20 px
        // at density 2. A finger closer than this to the other thumb is ignored, with no listener
        // call.
        float minPix = valueToPx(startTime) - thumbHalf;
        if (Math.abs(x - otherX) < minPix) {
            return retValue;
        }

        // maxPix is seekbarRight - thumbHalf. On ACTION_DOWN, a touch farther than this from the
        // other thumb is rejected.
        float maxPix = valueToPx(duration) - thumbHalf;
        if (Math.abs(x - otherX) > maxPix && action == MotionEvent.ACTION_DOWN) {
            return retValue;
        }

        // Keep the dragged thumb inside its limits and apart from the other thumb
        if (Math.abs(x - otherX) > maxPix) {
            if (x < aPointLimit)
                setThumbPos(currentThumb, aPointLimit);
            else if (x > bPointLimit)
                setThumbPos(currentThumb, bPointLimit);
            else {
                // dex is the distance from the dragged thumb to the finger. If the finger passes
                // thumb 1, thumb 0 moves right by dex; if it passes left of thumb 0, thumb 1 moves
                // left by dex. Both moves are snapped to the grid.
                float dex = Math.abs(x
                        - this.thumbs.get(currentThumb).position);
                if (x > this.thumbs.get(1).position)
                    setThumbPos(0, asStep(this.thumbs.get(0).position + dex));
                else if (x < this.thumbs.get(0).position)
                    setThumbPos(1, asStep(this.thumbs.get(1).position - dex));
            }
        } else if (Math.abs(x - otherX) < minPix) {
            if ((x > this.thumbs.get(0).position - minPix)
                    && (x < this.thumbs.get(0).position + minPix))
                setThumbPos(currentThumb, this.thumbs.get(0).position + minPix);
            else if ((x > this.thumbs.get(1).position - minPix)
                    && (x < this.thumbs.get(1).position + minPix))
                setThumbPos(currentThumb, this.thumbs.get(1).position - minPix);
        } else if (x <= this.thumbs.get(0).position - minPix
                && currentThumb == 1) {
            // Dragging thumb 1 to or past thumb 0 parks it minPix to the right of thumb 0, so the
            // order is never swapped.
            setThumbPos(currentThumb, this.thumbs.get(0).position + minPix);
        } else if (x >= this.thumbs.get(1).position + minPix
                && currentThumb == 0) {
            // Dragging thumb 0 past thumb 1 parks it minPix to the left of thumb 1.
            setThumbPos(currentThumb, this.thumbs.get(1).position - minPix);
        } else if (x < aPointLimit) {
            setThumbPos(currentThumb, aPointLimit);
        } else if (x > bPointLimit)
            setThumbPos(currentThumb, bPointLimit);
        else {
            // Inside the limits, the finger position is snapped to the nearest step before it is
            // applied.
            x = asStep(x);
            setThumbPos(currentThumb, x);
        }

        // setThumbPos only invalidates, so the times passed here are those from the previous draw,
        // not from the move just applied.
        if (this.listener != null) {
            if (action == MotionEvent.ACTION_DOWN) {
                this.listener.onSeekStart(aPointTime, bPointTime);
                isSeeking = true;
            } else if (action == MotionEvent.ACTION_CANCEL
                    || action == MotionEvent.ACTION_UP) {
                this.listener.onSeekStop(aPointTime, bPointTime);
                isSeeking = false;
            } else {
                this.listener.onSeek(aPointTime, bPointTime);
            }
        }
        retValue = true;

        return retValue;
    }

    /**
     * Snaps a pixel x to the nearest grid point. With range 0..100, step 1 and a track from 38 to
     * 902, x=475 gives step 50.58, rounds to 51, and returns 38+51*8.64=478.64.
     */
    private float asStep(float pixelValue) {
        return stepValueToPx(pxToStepValue(pixelValue));
    }

    private float pxToValue(float px) {
        float pxRange = seekbarRight - seekbarLeft;
        float valueRange = duration - startTime;
        // This is the linear inverse of valueToPx. On the 38..902 track with range 0..100, px 470
        // gives 50. If duration equals startTime, the float division yields infinity or NaN rather
        // than throwing.
        float value = ((px - seekbarLeft) * valueRange / pxRange) + startTime;
        return value;
    }

    private float valueToPx(float value) {
        float pxRange = seekbarRight - seekbarLeft;
        float valueRange = duration - startTime;
        float px = ((value - startTime) * pxRange / valueRange) + seekbarLeft;
        return px;
    }

    private float pxToStepValue(float px) {
        float stepMin = 0;
        // Grid points are spaced evenly over the whole track. With a range of 10 and a step of 3,
        // stepMax is 3 and the points fall at values 0, 3.33, 6.67 and 10 rather than at multiples
        // of 3.
        float stepMax = (float) Math.floor((duration - startTime)
                / this.scaleStep);
        float pxRange = seekbarRight - seekbarLeft;
        float stepRange = stepMax - stepMin;
        float stepValue = ((px - seekbarLeft) * stepRange / pxRange) + stepMin;
        // Rounds to the nearest whole step index. A tie of .5 rounds up.
        return (float) Math.round(stepValue);
    }

    private float stepValueToPx(float stepScaleValue) {
        float stepMin = 0;
        float stepMax = (float) Math.floor((duration - startTime)
                / this.scaleStep);
        float pxRange = seekbarRight - seekbarLeft;
        float stepRange = stepMax - stepMin;
        float px = ((stepScaleValue - stepMin) * pxRange / stepRange)
                + seekbarLeft;
        return px;
    }

    private void calculateThumbValue(int index) {
        // Out-of-range indexes are ignored silently instead of throwing.
        if (index < this.thumbs.size() && !this.thumbs.isEmpty()) {
            Thumb th = this.thumbs.get(index);
            th.value = pxToValue(th.position);
        }
    }

    private void calculateThumbPos(int index) {
        if (index < this.thumbs.size() && !this.thumbs.isEmpty()) {
            Thumb th = this.thumbs.get(index);
            th.position = valueToPx(th.value);
        }
    }

    /**
     * Only lower-indexed thumbs at or left of this thumb can tighten the limit, and seekbarLeft is
     * the floor.
     */
    private float getLowerThumbRangeLimit(int index) {
        float limit = seekbarLeft;
        if (index < this.thumbs.size() && !this.thumbs.isEmpty()) {
            Thumb th = this.thumbs.get(index);
            for (int i = 0; i < this.thumbs.size(); i++) {
                if (i < index) {
                    Thumb tht = this.thumbs.get(i);
                    if (tht.position <= th.position && tht.position > limit) {
                        limit = tht.position;
                    }
                }
            }
        }
        return limit;
    }

    /**
     * Only higher-indexed thumbs at or right of this thumb can tighten the limit, and seekbarRight
     * is the ceiling.
     */
    private float getHigherThumbRangeLimit(int index) {
        float limit = seekbarRight;
        if (index < this.thumbs.size() && !this.thumbs.isEmpty()) {
            Thumb th = this.thumbs.get(index);
            for (int i = 0; i < this.thumbs.size(); i++) {
                if (i > index) {
                    Thumb tht = this.thumbs.get(i);
                    if (tht.position >= th.position && tht.position < limit) {
                        limit = tht.position;
                    }
                }
            }
        }
        return limit;
    }

    public void distributeThumbsEvenly() {
        if (this.thumbs.isEmpty())
            return;
        // Places the thumbs at the stored A and B times, snapped to the grid. The track bounds and
        // duration must already be set for the positions to be correct.
        setThumbPos(0, asStep(valueToPx(aPointTime)));
        setThumbPos(1, asStep(valueToPx(bPointTime)));
    }

    public float getThumbValue(int index) {
        return this.thumbs.get(index).value;
    }

    public void setThumbValue(int index, float value) {
        // The position is derived from the new value and then redrawn. That draw then recomputes
        // aPointTime and bPointTime from the positions.
        this.thumbs.get(index).value = value;
        calculateThumbPos(index);
        invalidate();
    }

    private void setThumbPos(int index, float position) {
        // The value is always recomputed from the pixel position, so both stay consistent after
        // touch moves.
        this.thumbs.get(index).position = position;
        calculateThumbValue(index);
        invalidate();
    }

    private int getClosestThumb(float x) {
        int closestIndex = -1;
        if (this.thumbs.isEmpty())
            return closestIndex;
        // The starting distance exceeds any gap on the track. Because the comparison is <=, the
        // higher index wins a tie, so two thumbs at the same spot both resolve to index 1.
        float shortestDistance = seekbarRight + thumbHalf * 2;

        for (int i = 0; i < this.thumbs.size(); i++) {
            float thumbX = this.thumbs.get(i).position;
            float distance = Math.abs(x - thumbX);
            if (distance <= shortestDistance) {
                shortestDistance = distance;
                closestIndex = i;
            }
        }
        return closestIndex;
    }

    private int getTouchClosestThumb(float x) {
        int closestIndex = -1;
        if (this.thumbs.isEmpty())
            return closestIndex;
        float shortestDistance = seekbarRight + thumbHalf * 2;

        float thLowX = this.thumbs.get(0).position;
        float thHighX = this.thumbs.get(1).position;

        // Touches left of the view or beyond seekbarRight plus one thumb width select no thumb.
        if (x < 0 || x > shortestDistance)
            return closestIndex;

        // Left of thumb 0 selects 0 and right of thumb 1 selects 1. Between them the nearer thumb
        // wins, and an exact tie goes to thumb 1.
        if (x <= thLowX) {
            closestIndex = 0;
        } else if (x > thLowX && x < thHighX) {
            if (Math.abs(x - thLowX) < Math.abs(x - thHighX)) {
                closestIndex = 0;
            } else {
                closestIndex = 1;
            }

        } else if (x >= thHighX) {
            closestIndex = 1;
        }
        return closestIndex;
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int width;
        if (specMode == MeasureSpec.EXACTLY) {
            width = specSize;
        } else {
            // thumbHalf is 0 until the first onSizeChanged, so the first measure adds nothing. For
            // AT_MOST 500 with thumbHalf 18, the result is min(536, 500) = 500.
            width = (int) thumbHalf + specSize + (int) thumbHalf;
            if (specMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, specSize);
            }
        }
        return width;
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int height;
        if (specMode == MeasureSpec.EXACTLY) {
            height = specSize;
        } else {
            height = specSize;
            if (specMode == MeasureSpec.AT_MOST) {
                // Under AT_MOST the height is capped at the thumb height. Under UNSPECIFIED the
                // spec size is used as given.
                height = Math.min(height, (int) thumbHeight);
            }
        }
        return height;
    }

    public void setListener(ABSeekBarListener listener) {
        this.listener = listener;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        // Does not reposition the thumbs or redraw. Calling setAPointTime, setBPointTime or
        // distributeThumbsEvenly afterwards brings the positions up to date.
        this.duration = duration;
    }

    public float getBPointTime() {
        return bPointTime;
    }

    public void setBPointTime(float bPointTime) {
        this.bPointTime = bPointTime;
        // Moves both thumbs from the stored times, so setting B also re-snaps A.
        distributeThumbsEvenly();
    }

    public float getAPointTime() {
        return aPointTime;
    }

    public void setAPointTime(float aPointTime) {
        this.aPointTime = aPointTime;
        distributeThumbsEvenly();
    }

    public float getScaleStep() {
        return scaleStep;
    }

    public void setScaleStep(float scaleStep) {
        // Affects only later snapping; the current positions are left as they are.
        this.scaleStep = scaleStep;
    }

    public boolean isSeeking() {
        return isSeeking;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean isPlaying) {
        // Does not invalidate, so the progress fill appears or disappears on the next draw.
        this.isPlaying = isPlaying;
    }

    public interface ABSeekBarListener {
        void onSeek(float aPointTime, float bPointTime);

        void onSeekStart(float aPointTime, float bPointTime);

        void onSeekStop(float aPointTime, float bPointTime);
    }

    public class Thumb {
        /**
         * value is a time in the startTime..duration range, and position is the pixel x of the
         * thumb's centre.
         */
        public float value = 0;
        public float position = 0;
    }

    public void setProgress(int progress) {
        // Converts a progress time to a snapped pixel x, then clamps it to the selected range. A
        // value past the high thumb is set to its position, and a value left of the low thumb is
        // set to one pixel right of it, so drawShdowFrame still draws.
        seekTo = (int) asStep(valueToPx(progress));
        if (this.thumbs.isEmpty() || getClosestThumb(0) == -1
                || getClosestThumb(seekbarRight) == -1) {
            invalidate();
            return;
        }
        Thumb thLow = this.thumbs.get(getClosestThumb(0));
        Thumb thHight = this.thumbs.get(getClosestThumb(seekbarRight));
        if (seekTo >= (int) thHight.position) {
            seekTo = (int) thHight.position;
        }
        if (seekTo < (int) thLow.position) {
            seekTo = (int) thLow.position + 1;
        }
        invalidate();
    }
}
