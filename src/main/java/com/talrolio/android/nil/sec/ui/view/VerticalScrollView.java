/*
 * Forwards every scroll change to one optional listener after ScrollView has handled it; a new
 * listener replaces the old one.
 */
package com.talrolio.android.nil.sec.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that tells a listener when it scrolls. */
public class VerticalScrollView extends ScrollView {

	public interface ScrollListener {
		void onScrolled(int l, int t, int oldl, int oldt);
	}

	ScrollListener scrollListener;

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollListener(ScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// ScrollView's own handling runs first, so the listener sees the position already applied.
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScrolled(l, t, oldl, oldt);
		}
	}
}
