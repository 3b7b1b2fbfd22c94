/*
 * Stand-in for the pull-to-refresh library's swipe-menu list (see PullToRefreshBase). The app
 * adds no swipe menus to it, so it is a plain ListView.
 */
package com.handmark.pulltorefresh.library.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
