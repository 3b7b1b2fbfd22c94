package com.talrolio.android.nil.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** The seek bar that shows a download task's progress (adp_bt_task). */
public class MySeekBar extends SeekBar {

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
