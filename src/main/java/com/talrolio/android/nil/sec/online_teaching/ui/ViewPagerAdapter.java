/*
 * Keeps one page list for its whole life: the same list object goes to the superclass and into
 * pages, and setViews refills it in place.
 */
package com.talrolio.android.nil.sec.online_teaching.ui;

import android.view.View;

import com.talrolio.android.nil.ui.adapter.UserGuideViewPagerAdapter;

import java.util.ArrayList;

/** Pager over the banner images; setViews replaces the pages. */
public class ViewPagerAdapter extends UserGuideViewPagerAdapter {

    ArrayList<View> pages;

    public ViewPagerAdapter() {
        this(new ArrayList<View>());
    }

    private ViewPagerAdapter(ArrayList<View> pages) {
        super(pages);
        this.pages = pages;
    }

    public void setViews(ArrayList<View> views) {
        // Copies the views in, so the caller's list can change later without touching the pager;
        // null leaves the pager empty.
        pages.clear();
        if (views != null) pages.addAll(views);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // the pages are replaced as a whole
        return POSITION_NONE;
    }
}
