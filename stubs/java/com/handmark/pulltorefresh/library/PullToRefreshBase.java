/*
 * Stand-in for the pull-to-refresh list library (an Android library project, not served on
 * Maven): a vertical layout holding the refreshable view between a start label and an end label
 * (in a ListView, its header and footer rows).
 * Pulling past the top (or bottom) edge of the view by REFRESH_DISTANCE_DP, or setRefreshing(),
 * shows the refreshing label and calls the listener; onRefreshComplete() hides the label again.
 * No animation and no indicator arrow.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		public static final Mode PULL_UP_TO_REFRESH = PULL_FROM_END;

		boolean showsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** Labels of the start and/or end row, as chosen in getLoadingLayoutProxy. */
	public class LoadingLayoutProxy {
		final boolean start, end;

		LoadingLayoutProxy(boolean start, boolean end) {
			this.start = start;
			this.end = end;
		}

		public void setPullLabel(CharSequence label) {
			set(LABEL_PULL, label);
		}

		public void setReleaseLabel(CharSequence label) {
			set(LABEL_RELEASE, label);
		}

		public void setRefreshingLabel(CharSequence label) {
			set(LABEL_REFRESHING, label);
		}

		public void setLastUpdatedLabel(CharSequence label) {
			set(LABEL_LAST_UPDATED, label);
		}

		void set(int which, CharSequence label) {
			if (start) labels[0][which] = label;
			if (end) labels[1][which] = label;
			updateLabels();
		}
	}

	static final int REFRESH_DISTANCE_DP = 64;
	static final int LABEL_PULL = 0, LABEL_RELEASE = 1, LABEL_REFRESHING = 2, LABEL_LAST_UPDATED = 3;

	/**
	 * These defaults are fixed English text, whereas the library reads its labels from its own
	 * string resources.
	 */
	final CharSequence[][] labels = {{"Pull to refresh", "Release to refresh", "Refreshing...", null},
			{"Pull to load more", "Release to load more", "Loading...", null}};
	final TextView startLabel, endLabel;
	T mRefreshableView;
	Mode mode = Mode.PULL_FROM_START;
	/** The end being pulled or refreshed: 0 start, 1 end, -1 none. */
	int activeEnd = -1;
	boolean refreshing, pulling, scrollingWhileRefreshing;
	float downY, pulled;
	OnRefreshListener<T> onRefreshListener;
	OnRefreshListener2<T> onRefreshListener2;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		startLabel = newLabel(context);
		endLabel = newLabel(context);
		mRefreshableView = createRefreshableView(context, attrs);
		if (mRefreshableView instanceof ListView) {
			// As in the library, a list carries the labels as its own header and footer rows, so the
			// list's first row (position 0) is the start label's and the items follow from 1.
			((ListView) mRefreshableView).addHeaderView(frame(startLabel), null, false);
			((ListView) mRefreshableView).addFooterView(frame(endLabel), null, false);
			addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		} else {
			addView(startLabel);
			addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
			addView(endLabel);
		}
	}

	static FrameLayout frame(View label) {
		FrameLayout frame = new FrameLayout(label.getContext());
		frame.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		return frame;
	}

	static TextView newLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		label.setPadding(pad, pad, pad, pad);
		label.setVisibility(GONE);
		return label;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public Mode getMode() {
		return mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	public void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
		scrollingWhileRefreshing = allowScrollingWhileRefreshing;
	}

	public void setPullLabel(CharSequence label, Mode mode) {
		getLoadingLayoutProxy(mode.showsStart(), mode.showsEnd()).setPullLabel(label);
	}

	public void setReleaseLabel(CharSequence label, Mode mode) {
		getLoadingLayoutProxy(mode.showsStart(), mode.showsEnd()).setReleaseLabel(label);
	}

	public void setRefreshingLabel(CharSequence label, Mode mode) {
		getLoadingLayoutProxy(mode.showsStart(), mode.showsEnd()).setRefreshingLabel(label);
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	public LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		return new LoadingLayoutProxy(includeStart, includeEnd);
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	/** Refreshes from the start row (the end row when only pulling from the end is allowed). */
	public final void setRefreshing() {
		setRefreshing(true);
	}

	/**
	 * doScroll is ignored here and the label simply appears. In the library it decides whether the
	 * view scrolls to reveal the loading row before the listener is called.
	 */
	public final void setRefreshing(boolean doScroll) {
		if (!refreshing) {
			startRefresh(mode == Mode.PULL_FROM_END ? 1 : 0);
		}
	}

	public final void onRefreshComplete() {
		refreshing = false;
		pulling = false;
		activeEnd = -1;
		updateLabels();
	}

	void startRefresh(int end) {
		refreshing = true;
		activeEnd = end;
		updateLabels();
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (end == 0) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	void updateLabels() {
		for (int i = 0; i < 2; i++) {
			TextView label = i == 0 ? startLabel : endLabel;
			if (activeEnd != i || !(refreshing || pulling)) {
				label.setVisibility(GONE);
				continue;
			}
			int which = refreshing ? LABEL_REFRESHING : (pulled >= refreshDistance() ? LABEL_RELEASE : LABEL_PULL);
			CharSequence text = labels[i][which];
			if (labels[i][LABEL_LAST_UPDATED] != null) {
				text = text + "\n" + labels[i][LABEL_LAST_UPDATED];
			}
			label.setText(text);
			label.setVisibility(VISIBLE);
		}
	}

	/**
	 * The threshold is a fixed 64 dp of raw finger travel. The library instead divides the pull by
	 * a friction factor and compares it with the height of the loading row.
	 */
	float refreshDistance() {
		return REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (refreshing) {
			return !scrollingWhileRefreshing;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - downY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (dy > slop && mode.showsStart() && !mRefreshableView.canScrollVertically(-1)) {
				activeEnd = 0;
				pulling = true;
			} else if (dy < -slop && mode.showsEnd() && !mRefreshableView.canScrollVertically(1)) {
				activeEnd = 1;
				pulling = true;
			}
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshing) {
			return true;
		}
		if (!pulling) {
			// Nothing below took the touch (an empty list, say): watch for the pull here.
			onInterceptTouchEvent(event);
			if (!pulling) {
				return event.getActionMasked() == MotionEvent.ACTION_DOWN;
			}
		}
		pulled = Math.abs(event.getY() - downY);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			updateLabels();
			break;
		case MotionEvent.ACTION_UP:
			pulling = false;
			if (pulled >= refreshDistance()) {
				startRefresh(activeEnd);
			} else {
				onRefreshComplete();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			onRefreshComplete();
			break;
		}
		return true;
	}
}
