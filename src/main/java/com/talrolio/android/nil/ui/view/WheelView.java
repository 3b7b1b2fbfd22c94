package com.talrolio.android.nil.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items, three rows high: the item in the middle row is the selected one. A blank
 * row stands above the first and below the last item, so the listener gets the selected item's
 * position counted from 1 (position + OFFSET), while setSeletion takes it counted from 0.
 */
public class WheelView extends ScrollView {

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	static final int OFFSET = 1;

	LinearLayout rows;
	List<String> items = new ArrayList<String>();
	/** Position, counted from 0, of the item in the middle row. */
	int position;
	int rowHeight;
	OnWheelViewListener onWheelViewListener;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	void init(Context context) {
		rowHeight = (int) (40 * getResources().getDisplayMetrics().density);
		setVerticalScrollBarEnabled(false);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		addView(rows);
	}

	public void setItems(List<String> list) {
		items = new ArrayList<String>(list);
		rows.removeAllViews();
		for (int i = 0; i < OFFSET; i++) {
			addRow("");
		}
		for (String item : items) {
			addRow(item);
		}
		for (int i = 0; i < OFFSET; i++) {
			addRow("");
		}
		showSelection();
	}

	void addRow(String text) {
		TextView row = new TextView(getContext());
		row.setText(text);
		row.setGravity(Gravity.CENTER);
		row.setTextSize(18);
		rows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
	}

	public void setSeletion(int position) {
		this.position = position;
		showSelection();
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.onWheelViewListener = onWheelViewListener;
	}

	void showSelection() {
		for (int i = 0; i < rows.getChildCount(); i++) {
			((TextView) rows.getChildAt(i)).setTextColor(i == position + OFFSET
					? getResources().getColor(R.color.main_color) : Color.GRAY);
		}
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(0, position * rowHeight);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(rowHeight * (OFFSET * 2 + 1), MeasureSpec.EXACTLY));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// The wheel keeps the drag even inside a scrolling form.
			getParent().requestDisallowInterceptTouchEvent(true);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			post(settle);
		}
		return handled;
	}

	/** Waits until a fling has stopped, then brings the nearest item to the middle row and reports it. */
	Runnable settle = new Runnable() {
		int lastScrollY = -1;

		@Override
		public void run() {
			int scrollY = getScrollY();
			if (scrollY != lastScrollY) {
				lastScrollY = scrollY;
				postDelayed(this, 50);
				return;
			}
			lastScrollY = -1;
			if (items.isEmpty()) {
				return;
			}
			int index = Math.max(0, Math.min(items.size() - 1, Math.round((float) scrollY / rowHeight)));
			setSeletion(index);
			if (onWheelViewListener != null) {
				onWheelViewListener.onSelected(index + OFFSET, items.get(index));
			}
		}
	};
}
