/*
 * Lets the user choose between closing at a set time, entered as hours and minutes on two number
 * pickers, and closing after the current item finishes, then reports the choice to the base
 * class's dialogActionListener. The constructor splits a total in seconds into hour and minute.
 * showDialog runs initViews to inflate and wire the views, then builds and sizes the Dialog. The
 * picker and checkbox listeners keep hour, minute and isClosedAfterCurrent up to date and keep the
 * two checkboxes exclusive. OK turns hour and minute back into seconds and sends them with the
 * mode flag in a map.
 */
package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.ui.view.NumberPickerView;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

public class DialogSetCloseTimed extends DialogLibBase implements View.OnClickListener {
    NumberPickerView close_time_hour;
    NumberPickerView close_time_minute;
    LinearLayout dialogLayout;
    TextView dialog_close_time_cancel, dialog_close_time_ok;

    /**
     * 是否在当前播放完后关闭
     */
    public static final String DATA_KEY_IS_CLOSE_AFTER_CURRENT = "DATA_KEY_IS_CLOSE_AFTER_CURRENT";

    /**
     * 关闭时间 单位秒
     */
    public static final String DATA_KEY_CLOSED_TIME = "DATA_KEY_CLOSED_TIME";

    /**
     * 按时间关闭 / 当前播放完后关闭
     */
    CheckBox dialog_close_by_time, dialog_close_after_this_one;
    /**
     * Seeded by the constructor and changed by onValueChanged; OK turns them back into seconds.
     */
    int hour, minute;

    /**
     * 是否为当前播放完时关闭
     */
    boolean isClosedAfterCurrent;
    LinearLayout dialog_close_by_time_layout, dialog_close_after_this_one_layout;

    public DialogSetCloseTimed(Context context, boolean isClosedAfterCurrent,
                               int closeTime) {
        this.context = context;
        // Example: closeTime 5430 gives hour 1, and 5430 % 3600 = 1830 gives minute 30; the
        // remaining 30 seconds are dropped.
        hour = closeTime / 3600;
        minute = (closeTime % 3600) / 60;
        this.isClosedAfterCurrent = isClosedAfterCurrent;
    }

    /**
     * Called from showDialog on each show, so each show inflates a fresh layout and rebinds every
     * field below.
     */
    void initViews() {
        dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_set_close_time, null);
        dialog_close_by_time = (CheckBox) dialogLayout.findViewById(R.id.dialog_close_by_time);
        dialog_close_after_this_one = (CheckBox) dialogLayout.findViewById(R.id.dialog_close_after_this_one);
        close_time_hour = (NumberPickerView) dialogLayout.findViewById(R.id.close_time_hour);
        close_time_minute = (NumberPickerView) dialogLayout.findViewById(R.id.close_time_minute);
        dialog_close_time_cancel = (TextView) dialogLayout.findViewById(R.id.dialog_close_time_cancel);
        dialog_close_time_ok = (TextView) dialogLayout.findViewById(R.id.dialog_close_time_ok);
        dialog_close_by_time_layout = (LinearLayout) dialogLayout.findViewById(R.id.dialog_close_by_time_layout);
        dialog_close_after_this_one_layout = (LinearLayout) dialogLayout.findViewById(R.id.dialog_close_after_this_one_layout);

        // Picker positions are set before the listeners are attached below.
        close_time_hour.setScrollPosition(hour);
        close_time_minute.setScrollPosition(minute);

        dialog_close_time_cancel.setOnClickListener(this);
        dialog_close_time_ok.setOnClickListener(this);

        close_time_hour.setListener(onValueChanged);
        close_time_minute.setListener(onValueChanged);
        dialog_close_by_time.setOnCheckedChangeListener(onCheckedChangeListener);
        dialog_close_after_this_one.setOnCheckedChangeListener(onCheckedChangeListener);

        dialog_close_by_time_layout.setOnClickListener(this);
        dialog_close_after_this_one_layout.setOnClickListener(this);


        // The checkbox listener is already attached, so checking a box runs
        // onCheckedChangeListener, which unchecks the other box and sets isClosedAfterCurrent
        // again to the same value.
        if (isClosedAfterCurrent) {
            dialog_close_after_this_one.setChecked(true);
            dialog_close_by_time.setChecked(false);
        } else {
            dialog_close_after_this_one.setChecked(false);
            dialog_close_by_time.setChecked(true);
        }
    }


    @Override
    public void showDialog() {
        initViews();
        /**
         * 设置Dialog
         */
        dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(dialogLayout);
        // When cancelable is false nothing is called here, so the Dialog keeps its own default.
        if (cancelable) {
            dialog.setCancelable(true);
        }
        // A touch outside cancels the dialog, which runs onCancelListener and reports
        // ACTION_ID_CANCEL.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(onCancelListener);

        // The first size is 300/640 of the screen width; for example, 1280 px gives 600. The
        // second is a fixed GlobalUtils height.
        setDialogSize(GlobalUtils.screenWidth * 300 / 640, GlobalUtils.player_normal_dialog_height);

        dialog.show();
    }

    /**
     * Any picker change also checks the by-time box, so adjusting the time switches away from
     * closing after the current item.
     */
    NumberPickerView.OnValueChanged onValueChanged = new NumberPickerView.OnValueChanged() {

        @Override
        public void onValueChanged(int value, Object data,
                                   NumberPickerView view) {
            dialog_close_by_time.setChecked(true);
            if (view == close_time_hour) {
                hour = value;
            } else if (view == close_time_minute) {
                minute = value;
            }
        }
    };


    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            if (dialogActionListener != null) {
                dialogActionListener.onAction(DIALOG_ID_SET_CLOSED_TIME, ACTION_ID_CANCEL, null);
            }
        }
    };

    /**
     * Only a box becoming checked matters. The nested setChecked(false) on the other box calls
     * back with isChecked false and does nothing, so the calls do not loop.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                if (buttonView == dialog_close_by_time) {
                    isClosedAfterCurrent = false;
                    dialog_close_after_this_one.setChecked(false);
                } else if (buttonView == dialog_close_after_this_one) {
                    isClosedAfterCurrent = true;
                    dialog_close_by_time.setChecked(false);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v == dialog_close_time_cancel) {
            cancelDialog();
        } else if (v == dialog_close_time_ok) {
            HashMap<String, Object> retMap = new HashMap<String, Object>();
            // For example, 1 h 30 m gives 5400. The time is sent even when isClosedAfterCurrent is
            // true, so the receiver picks which one applies.
            retMap.put(DATA_KEY_CLOSED_TIME, hour * 3600 + minute * 60);
            retMap.put(DATA_KEY_IS_CLOSE_AFTER_CURRENT, isClosedAfterCurrent);
            if (dialogActionListener != null) {
                dialogActionListener.onAction(DIALOG_ID_SET_CLOSED_TIME, ACTION_ID_OK, retMap);
            }
            // dismiss does not trigger the cancel listener, so after OK the listener sees only
            // ACTION_ID_OK.
            dialog.dismiss();
        } else if (v == dialog_close_by_time_layout) {
            dialog_close_by_time.setChecked(true);
        } else if (v == dialog_close_after_this_one_layout) {
            dialog_close_after_this_one.setChecked(true);
        }
    }
}
