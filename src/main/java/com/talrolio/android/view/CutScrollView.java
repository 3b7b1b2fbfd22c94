/*
 * Shows a horizontal strip of fixed-size cells from CutScrollAdapter but keeps only perScreen real
 * views attached; a blank view on each side is sized to stand in for the cells before and after
 * them. initDatas resets the strip and builds the window at the start item. Each scroll then calls
 * showFrom with the cell under the left edge, which rebuilds the window from recycled views, and
 * reports the offset with overflow to the listener. isCanScroll switches touch scrolling off.
 */
package com.talrolio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * The cut screen's thumbnail strip: a horizontal scroll over the adapter's items, of which only the
 * ones on screen are built (the rest is blank space), so a long video doesn't make every thumbnail
 * at once. It tells its listener the scroll offset and the widest offset.
 */
public class CutScrollView extends HorizontalScrollView {

	public interface CutOnScrollListener {
		void onScrolled(int scrollX, int difference);
	}

	public boolean isCanScroll = true;
	CutOnScrollListener mListener;
	CutScrollAdapter adapter;
	LinearLayout content;
	View leftSpace, rightSpace;
	final ArrayList<View> shown = new ArrayList<View>();
	/**
	 * firstShown is -1 until the first showFrom, so that first call never returns early.
	 */
	int childWidth, childHeight, perScreen, overflow, firstShown = -1;

	public CutScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	public void setmListener(CutOnScrollListener listener) {
		mListener = listener;
	}

	/** overflow: how far the strip scrolls, in px; startPosition: the item to start at. */
	public void initDatas(CutScrollAdapter adapter, int childWidth, int childHeight, int perScreen, int overflow,
			int startPosition) {
		this.adapter = adapter;
		this.childWidth = childWidth;
		this.childHeight = childHeight;
		this.perScreen = perScreen;
		this.overflow = overflow;
		removeAllViews();
		shown.clear();
		firstShown = -1;
		content = new LinearLayout(getContext());
		leftSpace = new View(getContext());
		rightSpace = new View(getContext());
		addView(content);
		showFrom(startPosition);
		// The scroll waits for a post because the strip has no width before layout; item 5 with
		// 100 px cells scrolls to 500.
		final int x = startPosition * childWidth;
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(x, 0);
			}
		});
	}

	void showFrom(int first) {
		int count = adapter.getCount();
		// The first cell is clamped so a full screen still fits: 30 items at 8 per screen cap it
		// at 22, and fewer items than perScreen give 0.
		first = Math.max(0, Math.min(first, count - perScreen));
		if (first == firstShown) {
			return;
		}
		firstShown = first;
		content.removeAllViews();
		int last = Math.min(count, first + perScreen);
		content.addView(leftSpace, new LinearLayout.LayoutParams(first * childWidth, childHeight));
		for (int i = first; i < last; i++) {
			// Views are reused by their place in the window, not by item, so the adapter gets back
			// the view that last filled the same slot.
			View recycled = i - first < shown.size() ? shown.get(i - first) : null;
			View view = adapter.getView(i, recycled, content);
			if (recycled == null) {
				shown.add(view);
			}
			if (view.getParent() != null) {
				content.removeView(view);
			}
			content.addView(view, new LinearLayout.LayoutParams(childWidth, childHeight));
		}
		// The right spacer covers the cells after the window, so the total width, and with it the
		// scroll range, stays count times childWidth.
		content.addView(rightSpace, new LinearLayout.LayoutParams((count - last) * childWidth, childHeight));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (adapter != null && childWidth > 0) {
			showFrom(l / childWidth);
		}
		if (mListener != null && overflow > 0) {
			mListener.onScrolled(l, overflow);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isCanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isCanScroll && super.onTouchEvent(ev);
	}
}
