/*
 * Stand-in for the pull-to-refresh library (see PullToRefreshBase): pull-to-refresh around a
 * GridViewWithHeaderAndFooter.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.myview.GridViewWithHeaderAndFooter;

public class PullToRefreshHeaderGridView extends PullToRefreshAdapterViewBase<GridViewWithHeaderAndFooter> {

	public PullToRefreshHeaderGridView(Context context) {
		super(context);
	}

	public PullToRefreshHeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridViewWithHeaderAndFooter createRefreshableView(Context context, AttributeSet attrs) {
		GridViewWithHeaderAndFooter view = new GridViewWithHeaderAndFooter(context, attrs);
		view.setId(android.R.id.list);
		return view;
	}
}
