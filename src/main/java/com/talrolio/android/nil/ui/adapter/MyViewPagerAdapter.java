package com.talrolio.android.nil.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/** Pages of a ViewPager, one fragment each, with the tab titles when given. */
public class MyViewPagerAdapter extends FragmentPagerAdapter {
	ArrayList<Fragment> fragmentList;
	String[] titles;

	public MyViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
		this(fm, fragmentList, null);
	}

	public MyViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList, String[] titles) {
		super(fm);
		this.fragmentList = fragmentList;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles != null && position < titles.length ? titles[position] : null;
	}
}
