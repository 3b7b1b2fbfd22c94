/*
 * Draws a row of small horizontal bars, one per pager page, sized from the screen height.
 * initIndicator builds one white bar per page, and select paints the chosen bar in the main color
 * and the rest white.
 */
package com.talrolio.android.nil.sec.online_teaching.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

public class MyViewPagerIndicator extends LinearLayout {
    int indicatorWidth = 0;
    int indicatorHeight = 0;
    View[] childrenViews=null;

    public MyViewPagerIndicator(Context context) {
        super(context);
        init();
    }

    public MyViewPagerIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        // E.g. a screenHeight of 1920 gives bars 96 wide and 19 high (96 / 5 in integer math),
        // with 38 pixels of margin on each side.
        indicatorWidth = GlobalUtils.screenHeight / 20;
        indicatorHeight = indicatorWidth / 5;
    }

    public void initIndicator(int count) {
        removeAllViews();
        // For a count of 0 or less the views are removed, but childrenViews keeps its previous
        // array.
        if (count > 0) {
            childrenViews=new View[count];
            for (int i = 0; i < count; i++) {
                childrenViews[i] = new View(getContext());
                childrenViews[i].setBackgroundColor(getResources().getColor(R.color.white));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(indicatorWidth, indicatorHeight);
                layoutParams.leftMargin = indicatorWidth * 2 / 5;
                layoutParams.rightMargin = indicatorWidth * 2 / 5;
                addView(childrenViews[i], layoutParams);
            }
        }
    }

    public void select(int index) {
        // Needs initIndicator with a positive count first, since childrenViews starts null. An
        // index outside 0..count-1 leaves every bar white.
        for (int i = 0; i < childrenViews.length; i++) {
            View view = childrenViews[i];
            if (i == index)
                view.setBackgroundColor(getResources().getColor(R.color.main_color));
            else
                view.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }
}
