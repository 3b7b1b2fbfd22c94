/*
 * Stand-in for the pull-to-refresh library (see PullToRefreshBase): pull-to-refresh around a
 * SwipeMenuListView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.swipe.SwipeMenuListView;

public class PullToRefreshListView2 extends PullToRefreshAdapterViewBase<SwipeMenuListView> {

	public PullToRefreshListView2(Context context) {
		super(context);
	}

	public PullToRefreshListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
		SwipeMenuListView view = new SwipeMenuListView(context, attrs);
		view.setId(android.R.id.list);
		return view;
	}
}
