/*
 * Only passes the fragment manager and fragment list to MyViewPagerAdapter, giving the online tabs
 * an adapter type of their own.
 */
package com.talrolio.android.nil.online.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.talrolio.android.nil.ui.adapter.MyViewPagerAdapter;

import java.util.ArrayList;

/** The pages of the online video and live tabs, one fragment each: the app's fragment pager adapter. */
public class OnlineFragmentPagerAdapter extends MyViewPagerAdapter {

	public OnlineFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm, fragments);
	}
}
