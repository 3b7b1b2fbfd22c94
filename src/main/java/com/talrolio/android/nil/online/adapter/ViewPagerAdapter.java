/*
 * Hands the view list straight to UserGuideViewPagerAdapter and adds no behaviour of its own.
 */
package com.talrolio.android.nil.online.adapter;

import android.view.View;

import com.talrolio.android.nil.ui.adapter.UserGuideViewPagerAdapter;

import java.util.List;

/** Pages over a list of views that the caller fills and changes (the portal's carousel). */
public class ViewPagerAdapter extends UserGuideViewPagerAdapter {

	public ViewPagerAdapter(List<View> views) {
		super(views);
	}
}
