/*
 * Lets the user draw freehand strokes over a picture and read back the marked bitmap.
 * setOriginalBitmap makes two scaled copies: bitmapNew collects strokes and bimapRestore is drawn
 * after clear. While editing is on, touches build a smoothed Path, and each onDraw calls writer,
 * which strokes the path into the active bitmap and draws it centered horizontally. clear turns
 * editing off, so setCanEdit(true) is needed to draw again.
 */
package com.talrolio.android.nil.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talrolio.android.nil.Global;

public class ImageEditView extends View {

	// 画笔控制
	private Paint paint = null;
	// 原始图片
	private Bitmap originalBitmap = null;
	// 新图片
	private Bitmap bitmapNew = null;
	// 内存中用于还原的单独图片
	private Bitmap bimapRestore = null;
	// 触摸点的X坐标
	private float clickX = 0;
	// 触摸点的Y坐标
	private float clickY = 0;
	private float startX = 0;
	private float startY = 0;
	// 是不是可以编辑
	private boolean isEdit = false;
	// 重画
	private boolean isClear = false;
	private int color = 0xFF53F3C9;
	private float strokeWidth = 4f;
	int width = 0;
	int height = 0;
	int marginLeft = 0;
	int viewWidth;
	/**
	 * Redrawn in full onto a bitmap that keeps earlier pixels, so strokes pile up; ACTION_DOWN
	 * resets it only to start a new stroke.
	 */
	Path mPath = new Path();

	public ImageEditView(Context context) {
		this(context, null);
	}

	public ImageEditView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (isClear && bimapRestore != null && !bimapRestore.isRecycled()) {
			// Both branches draw the same writer result; the checks only ensure the active bitmap
			// is usable.
			canvas.drawBitmap(writer(), marginLeft, 0, null);
		} else if (bitmapNew != null && !bitmapNew.isRecycled()) {
			canvas.drawBitmap(writer(), marginLeft, 0, null);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		viewWidth = w;

		// Centers the image, e.g. a 1080-wide view and a 720-wide image give 180.
		marginLeft = (viewWidth - width) / 2;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isEdit) {
			// 获取得到手指移动的坐标
			clickX = event.getX() - marginLeft;
			clickY = event.getY();

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// 开始的坐标
				startX = clickX;
				startY = clickY;

				mPath.reset();
				mPath.moveTo(clickX, clickY);

			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				// Uses the last point as control and the midpoint as end to smooth the line; from
				// (0,0) to (10,20) this gives quadTo(0,0,5,10).
				float middleX = (clickX + startX) / 2;
				float middleY = (clickY + startY) / 2;

				mPath.quadTo(startX, startY, middleX, middleY);

				startX = clickX;
				startY = clickY;
			}

			invalidate();

		}
		// Always true, so later events of the gesture keep arriving even while editing is off.
		return true;

	}

	/**
	 * 画笔绘画
	 */
	public Bitmap writer() {

		initPaint();
		Canvas canvas = null;

		if (isClear) {
			canvas = new Canvas(bimapRestore);
			// The path is reset after the canvas is made, so an empty path is drawn and the
			// restore copy stays unmarked.
			mPath.reset();
		} else {
			canvas = new Canvas(bitmapNew);
		}

		canvas.drawPath(mPath, paint);

		return isClear ? bimapRestore : bitmapNew;
	}

	// 初始画笔
	private void initPaint() {
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStrokeWidth(strokeWidth);
	}

	/**
	 * 还原为原始图片
	 */
	public void clear() {
		isClear = true;
		isEdit = false;
		bitmapNew = Global.getScaledBitmap(originalBitmap, width, height);
		bimapRestore = Global.getScaledBitmap(originalBitmap, width, height);
		invalidate();
	}

	/**
	 * 设置画笔粗细
	 */
	public void setStrokeWidth(float width) {
		strokeWidth = width;
		initPaint();
	}

	/**
	 * 设置画笔颜色
	 */
	public void setColor(int color) {
		this.color = color;
		initPaint();
	}

	/**
	 * 是否可以编辑
	 */
	public void setCanEdit(boolean can) {
		isEdit = can;
		// Points drawing back at bitmapNew.
		isClear = false;
		startX = 0;
		startY = 0;
		clickX = 0;
		clickY = 0;
	}

	/**
	 * 设置原始图片
	 */
	public void setOriginalBitmap(Bitmap bitmap, int width, int height) {
		originalBitmap = bitmap;
		bitmapNew = Global.getScaledBitmap(originalBitmap, width, height);
		bimapRestore = Global.getScaledBitmap(originalBitmap, width, height);
		this.width = width;
		this.height = height;
		// viewWidth is 0 before layout; onSizeChanged recalculates the margin once the size is
		// known.
		marginLeft = (viewWidth - width) / 2;
		invalidate();
	}

	/**
	 * 获取到处理后的图片
	 */
	public Bitmap getEditBitmap() {
		return bitmapNew;
	}
}
