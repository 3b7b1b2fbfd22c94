/*
 * Converts the title list to the array the base pager adapter takes; titleList must not be null,
 * since its size is read first.
 */
package com.talrolio.android.nil.sec.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.talrolio.android.nil.ui.adapter.MyViewPagerAdapter;

import java.util.ArrayList;

/** The file browser's pages with their titles. */
public class FileBrowserPageAdapter extends MyViewPagerAdapter {

	public FileBrowserPageAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList, ArrayList<String> titleList) {
		super(fm, fragmentList, titleList.toArray(new String[titleList.size()]));
	}
}
