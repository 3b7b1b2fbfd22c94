/*
 * Shows a loop-mode picker for playback: a row of mode buttons on one tab and start/end time
 * pickers for an AB segment on the other, with mode 4 meaning AB. The constructor takes the
 * current mode, the AB bounds and the media duration in seconds, and splits each into
 * hour/minute/second parts. showDialog then calls initViews, which builds the views, sets the
 * picker ranges from the duration and preselects the current mode. The click and picker listeners
 * update the shared mode and time fields. On OK, those fields are packed into a map keyed by the
 * DATA_KEY_* constants and passed to dialogActionListener.
 */
package com.talrolio.android.nil.sec.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

/**
 * 循环模式对话框.
 */
public class DialogLoopMode extends DialogLibBase {
    /**
     * Keys of the result map sent with ACTION_ID_OK; a receiver must look values up with these
     * exact constants rather than retyped strings.
     */
    public static final String DATA_KEY_LOOP_MODE               = "DATA_KEY_LOOP_MODE";
    public static final String DATA_KEY_LOOP_AB_START_TIME = "DATA_KEY_LOOP_AB_START_TIME";
    public static final String DATA_KEY_LOOP_AB_END_TIME = "DATA_KEY_LOOP_AB_END_TIME   ";
    Toast                      toast;
    TextView                   loop_mode_list_title, loop_mode_ab_title;
    LinearLayout               loop_mode_list_layout, loop_mode_ab_layout;
    TextView                   loop_mode_default, loop_mode_random, loop_mode_list, loop_mode_single,loop_mode_single_play;
    TextView[]                 loopModeArray      = null;

    TextView                   loop_mode_ok;
    TextView                   loop_mode_cancel, loop_mode_ab_end_hour_title, loop_mode_ab_start_hour_title, loop_mode_ab_start_minute_title, loop_mode_ab_start_second_title, loop_mode_ab_end_minute_title, loop_mode_ab_end_second_title;
    NumberPickerView           loop_mode_ab_start_hour, loop_mode_ab_start_minute, loop_mode_ab_start_second, loop_mode_ab_end_hour, loop_mode_ab_end_minute;
    NumberPickerView             loop_mode_ab_end_second;
    LinearLayout               dialogLayout;
    /**
     * Mode chosen in the dialog: 0, 1, 2, 3 or 5 come from the button tags set in initViews, and 4
     * is the AB segment loop.
     */
    int                        playerLoopMode;
    /**
     * Hour, minute and second parts of the AB start, AB end and duration, kept in step with the
     * second totals below; the pickers read and write these parts.
     */
    int                        start_hour, start_minute, start_second, end_hour, end_minute, end_second, duration_hour,
            duration_minute, duration_second;
    /**
     * AB start, AB end and media length, all in whole seconds; the start and end are recomputed
     * from the parts on every picker change and sent on OK.
     */
    int                        recyle_partly_start_time = 0, recyle_partly_end_time = 0, duration = 0;

    /**
     * 快捷构造函数.
     */
    public DialogLoopMode(Context con, int loopMode, int loopStartTime, int loopEndTime, int duration) {
        this.context = con;
        playerLoopMode = loopMode;
        recyle_partly_start_time = loopStartTime;
        recyle_partly_end_time = loopEndTime;
        this.duration = duration;
        // Split each total into h/m/s, e.g. 3725 s gives 3725/3600 = 1 h, (3725 % 3600)/60 =
        // 125/60 = 2 min and 3725 % 60 = 5 s.
        start_hour = recyle_partly_start_time / (60 * 60);
        start_minute = (recyle_partly_start_time % (60 * 60)) / 60;
        start_second = recyle_partly_start_time % 60;
        end_hour = recyle_partly_end_time / (60 * 60);
        end_minute = (recyle_partly_end_time % (60 * 60)) / 60;
        end_second = recyle_partly_end_time % 60;

        // The duration parts become the upper bounds of the picker ranges in initViews and the
        // fallback scroll targets when a picked time runs past the end.
        duration_hour = duration / (60 * 60);
        duration_minute = (duration % (60 * 60)) / 60;
        duration_second = duration % 60;
    }

    /**
     * 初始化对话框中的View.
     */
    void initViews() {
        // Must run before the Dialog is created, because showDialog passes this inflated layout to
        // setContentView; every later step in this method finds its views inside it.
        dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_loop_mode, null);
        loop_mode_list_title = (TextView) dialogLayout.findViewById(R.id.loop_mode_list_title);
        loop_mode_ab_title = (TextView) dialogLayout.findViewById(R.id.loop_mode_ab_title);
        loop_mode_list_layout = (LinearLayout) dialogLayout.findViewById(R.id.loop_mode_list_layout);
        loop_mode_ab_layout = (LinearLayout) dialogLayout.findViewById(R.id.loop_mode_ab_layout);
        loop_mode_default = (TextView) dialogLayout.findViewById(R.id.loop_mode_default);
        loop_mode_random = (TextView) dialogLayout.findViewById(R.id.loop_mode_random);
        loop_mode_list = (TextView) dialogLayout.findViewById(R.id.loop_mode_list);
        loop_mode_single = (TextView) dialogLayout.findViewById(R.id.loop_mode_single);
        loop_mode_single_play = (TextView) dialogLayout.findViewById(R.id.loop_mode_single_play);

        loop_mode_cancel = (TextView) dialogLayout.findViewById(R.id.loop_mode_cancel);
        loop_mode_ok = (TextView) dialogLayout.findViewById(R.id.loop_mode_ok);
        loop_mode_ab_start_hour = (NumberPickerView) dialogLayout.findViewById(R.id.loop_mode_ab_start_hour);
        loop_mode_ab_start_minute = (NumberPickerView) dialogLayout.findViewById(R.id.loop_mode_ab_start_minute);
        loop_mode_ab_start_second = (NumberPickerView) dialogLayout.findViewById(R.id.loop_mode_ab_start_second);
        loop_mode_ab_end_hour = (NumberPickerView) dialogLayout.findViewById(R.id.loop_mode_ab_end_hour);
        loop_mode_ab_end_minute = (NumberPickerView) dialogLayout.findViewById(R.id.loop_mode_ab_end_minute);
        loop_mode_ab_end_second = (NumberPickerView) dialogLayout.findViewById(R.id.loop_mode_ab_end_second);
        loop_mode_ab_start_hour_title = (TextView) dialogLayout.findViewById(R.id.loop_mode_ab_start_hour_title);
        loop_mode_ab_start_minute_title = (TextView) dialogLayout.findViewById(R.id.loop_mode_ab_start_minute_title);
        loop_mode_ab_start_second_title = (TextView) dialogLayout.findViewById(R.id.loop_mode_ab_start_second_title);
        loop_mode_ab_end_hour_title = (TextView) dialogLayout.findViewById(R.id.loop_mode_ab_end_hour_title);
        loop_mode_ab_end_minute_title = (TextView) dialogLayout.findViewById(R.id.loop_mode_ab_end_minute_title);
        loop_mode_ab_end_second_title = (TextView) dialogLayout.findViewById(R.id.loop_mode_ab_end_second_title);
        // view监听
        loop_mode_ok.setOnClickListener(onClickListener);
        loop_mode_cancel.setOnClickListener(onClickListener);
        loop_mode_list_title.setOnClickListener(onClickListener);
        loop_mode_ab_title.setOnClickListener(onClickListener);
        loop_mode_default.setOnClickListener(onClickListener);
        loop_mode_random.setOnClickListener(onClickListener);
        loop_mode_list.setOnClickListener(onClickListener);
        loop_mode_single.setOnClickListener(onClickListener);
        loop_mode_single_play.setOnClickListener(onClickListener);
        // Each tag holds the mode number that the click handler parses back into playerLoopMode;
        // the values are not in button order, and 4 is skipped because the AB tab uses it.
        loop_mode_default.setTag(0);
        loop_mode_random.setTag(2);
        loop_mode_list.setTag(1);
        loop_mode_single.setTag(3);
        loop_mode_single_play.setTag(5);
        loopModeArray = new TextView[] { loop_mode_default, loop_mode_random, loop_mode_list, loop_mode_single,loop_mode_single_play };
        // 首先设置当前的循环模式（4为AB循环）
        if (playerLoopMode != 4) {
            // Highlight the button whose tag equals the incoming mode; if no tag matches, no
            // button is shown as selected.
            for (TextView view : loopModeArray) {
                if (GlobalUtils.parseInt(view.getTag().toString()) == playerLoopMode) {
                    changeButtonState(view);
                }
            }
        }

        // hour_numberpicker隐藏管理
        if (duration <= 3600) {
            // Media of one hour or less needs no hour column, so both hour pickers and their
            // titles are removed from the layout.
            loop_mode_ab_start_hour.setVisibility(View.GONE);
            loop_mode_ab_end_hour.setVisibility(View.GONE);
            loop_mode_ab_start_hour_title.setVisibility(View.GONE);
            loop_mode_ab_end_hour_title.setVisibility(View.GONE);
        } else {
            // Hours run from 0 to the whole hours in the duration, e.g. 7300 s gives 0..2.
            loop_mode_ab_start_hour.setRange(0, duration_hour);
            loop_mode_ab_start_hour.setScrollPosition(start_hour);
            loop_mode_ab_end_hour.setRange(0, duration_hour);
            loop_mode_ab_end_hour.setScrollPosition(end_hour);
            // Each visible picker column is given a height of one third of the screen height.
            LinearLayout.LayoutParams dialogLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, GlobalUtils.screenHeight / 3);
            loop_mode_ab_start_hour.setLayoutParams(dialogLayoutParams);
            loop_mode_ab_end_hour.setLayoutParams(dialogLayoutParams);
        }
        // minute_numberpicker隐藏管理
        if (duration <= 60) {
            loop_mode_ab_start_minute.setVisibility(View.GONE);
            loop_mode_ab_end_minute.setVisibility(View.GONE);
            loop_mode_ab_start_minute_title.setVisibility(View.GONE);
            loop_mode_ab_end_minute_title.setVisibility(View.GONE);
        } else {

            // Past an hour every minute value can occur, so the range is 0..59; otherwise it stops
            // at the duration's minutes, e.g. 600 s gives 0..10.
            if (duration > 3600) {
                loop_mode_ab_start_minute.setRange(0, 59);
                loop_mode_ab_end_minute.setRange(0, 59);
            } else {
                loop_mode_ab_start_minute.setRange(0, duration_minute);
                loop_mode_ab_end_minute.setRange(0, duration_minute);
            }
            loop_mode_ab_start_minute.setScrollPosition(start_minute);
            loop_mode_ab_end_minute.setScrollPosition(end_minute);
            LinearLayout.LayoutParams dialogLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, GlobalUtils.screenHeight / 3);
            loop_mode_ab_start_minute.setLayoutParams(dialogLayoutParams);
            loop_mode_ab_end_minute.setLayoutParams(dialogLayoutParams);
        }
        // second_numberpicker赋值（不能再隐藏了）
        if (duration > 60) {
            // The seconds column stays visible for any duration: 0..59 once the media is longer
            // than a minute, otherwise 0..duration_second, e.g. 45 s gives 0..45.
            loop_mode_ab_start_second.setRange(0, 59);
            loop_mode_ab_end_second.setRange(0, 59);
        } else {
            loop_mode_ab_start_second.setRange(0, duration_second);
            loop_mode_ab_end_second.setRange(0, duration_second);
        }
        loop_mode_ab_start_second.setScrollPosition(start_second);
        loop_mode_ab_end_second.setScrollPosition(end_second);
        LinearLayout.LayoutParams dialogLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, GlobalUtils.screenHeight / 3);
        loop_mode_ab_start_second.setLayoutParams(dialogLayoutParams);
        loop_mode_ab_end_second.setLayoutParams(dialogLayoutParams);

        // Listeners are attached only after the initial scroll positions are set.
        loop_mode_ab_start_hour.setListener(onValueChanged);
        loop_mode_ab_start_minute.setListener(onValueChanged);
        loop_mode_ab_start_second.setListener(onValueChanged);
        loop_mode_ab_end_hour.setListener(onValueChanged);
        loop_mode_ab_end_minute.setListener(onValueChanged);
        loop_mode_ab_end_second.setListener(onValueChanged);
        // For an AB loop, open the AB tab by simulating a click on its title; this only works
        // because the click listener was attached above.
        if (playerLoopMode == 4) {
            loop_mode_ab_title.performClick();
        }
    }

    /**
     * Stores the callback's first int argument into the field that matches the changed picker,
     * then rebuilds both second totals and checks them against the duration.
     */
    NumberPickerView.OnValueChanged onValueChanged = new NumberPickerView.OnValueChanged() {
        @Override
        public void onValueChanged(int oldVal, Object val, NumberPickerView picker) {
            if (picker == loop_mode_ab_start_hour) {
                start_hour = oldVal;
            } else if (picker == loop_mode_ab_start_minute) {
                start_minute = oldVal;
            } else if (picker == loop_mode_ab_start_second) {
                start_second = oldVal;
            } else if (picker == loop_mode_ab_end_hour) {
                end_hour = oldVal;
            } else if (picker == loop_mode_ab_end_minute) {
                end_minute = oldVal;
            } else if (picker == loop_mode_ab_end_second) {
                end_second = oldVal;
            }
            // 如果当前起点时间超出了视频时间，进行报警，并进行一定的修正操作
            recyle_partly_start_time = start_hour * 3600 + start_minute * 60 + start_second;
            // E.g. 0 h, 1 min, 30 s gives a start of 90 s; a total equal to or above the duration
            // brings up the warning.
            recyle_partly_end_time = end_hour * 3600 + end_minute * 60 + end_second;
            if (recyle_partly_start_time >= duration) {
                showToast(context.getString(R.string.dialog_loop_time_too_big));
                // The minute or second picker that pushed the time too far is scrolled back to the
                // duration's own minute or second minus one; a change in an hour picker only
                // brings up the warning.
                if (picker == loop_mode_ab_start_minute) {
                    loop_mode_ab_start_minute.setScrollPosition(duration_minute - 1);
                } else if (picker == loop_mode_ab_start_second) {
                    loop_mode_ab_start_second.setScrollPosition(duration_second - 1);
                }
            }
            if (recyle_partly_end_time >= duration) {
                showToast(context.getString(R.string.dialog_loop_time_too_big));
                if (picker == loop_mode_ab_end_minute) {
                    loop_mode_ab_end_minute.setScrollPosition(duration_minute - 1);
                } else if (picker == loop_mode_ab_end_second) {
                    loop_mode_ab_end_second.setScrollPosition(duration_second - 1);
                }
            }
        }
    };

    /**
     * 显示带阴影文字的自定义Toast.
     */
    private void showToast(String content) {
        // One Toast instance is reused, and its content view is rebuilt on each call, so a new
        // message replaces the old one instead of queuing behind it.
        if (toast == null) {
            toast = new Toast(context);
        }
        // A duration of 0 is the value of Toast.LENGTH_SHORT.
        toast.setDuration(0);
        LinearLayout wxtoast_layout = new LinearLayout(context);
        TextView wxtext = new TextView(context);

        // 设置文字效果
        wxtext.setText(content);
        wxtext.setShadowLayer(1, 1, 1, Color.GRAY);
        wxtext.setTextColor(context.getResources().getColor(R.color.white));
        wxtoast_layout.addView(wxtext);
        toast.setView(wxtoast_layout);
        toast.show();
    }

    /**
     * View监听器.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Handles the two bottom buttons, the two tab titles and, in the last branch, every
            // mode button.
            if (v == loop_mode_cancel) {
                cancelDialog();
            } else if (v == loop_mode_ok) {
                // AB模式下，起点大于0且不小于终点，或终点为0，均视为非法
                if (playerLoopMode == 4 && ((recyle_partly_start_time >= recyle_partly_end_time && recyle_partly_start_time > 0) || recyle_partly_end_time == 0)) {
                    // An AB selection is rejected when the start is not before a non-zero end or
                    // the end is 0, e.g. 30→20 and 0→0 are refused while 0→10 is accepted; other
                    // modes skip this check.
                    Toast.makeText(context, context.getString(R.string.dialog_loop_start_too_big), Toast.LENGTH_LONG).show();
                } else {
                    // The map carries the mode and both times even when the mode is not 4, so a
                    // receiver should read the times only for the AB mode.
                    HashMap<String, Object> retMap = new HashMap<String, Object>();
                    // Times are in seconds. DIALOG_ID_LOOPMODE with ACTION_ID_OK means confirmed;
                    // onCancelListener sends ACTION_ID_CANCEL with a null map.
                    retMap.put(DATA_KEY_LOOP_MODE, playerLoopMode);
                    retMap.put(DATA_KEY_LOOP_AB_START_TIME, recyle_partly_start_time);
                    retMap.put(DATA_KEY_LOOP_AB_END_TIME, recyle_partly_end_time);
                    if (dialogActionListener != null) {
                        dialogActionListener.onAction(DIALOG_ID_LOOPMODE, ACTION_ID_OK, retMap);
                    }
                    // dismiss does not invoke the OnCancelListener, so a confirmed choice is not
                    // followed by a cancel action.
                    DialogLoopMode.this.dialog.dismiss();
                }
            } else if (loop_mode_list_title == v) {
                // Switching to the list tab only changes colours and visibility; playerLoopMode
                // stays 4 until one of the mode buttons is tapped.
                loop_mode_list_layout.setVisibility(View.VISIBLE);
                loop_mode_list_title.setBackgroundColor(context.getResources()
                        .getColor(R.color.main_color));
                loop_mode_list_title.setTextColor(context.getResources()
                        .getColor(R.color.black));
                loop_mode_ab_title.setBackgroundColor(context.getResources()
                        .getColor(R.color.player_dialog_bg_color));
                loop_mode_ab_title.setTextColor(context.getResources()
                        .getColor(R.color.white));
                loop_mode_ab_layout.setVisibility(View.GONE);
            } else if (loop_mode_ab_title == v) {
                // Choosing the AB tab sets the mode to 4 at once, so pressing OK from here runs
                // the AB time check.
                playerLoopMode = 4;
                loop_mode_list_title.setBackgroundColor(context.getResources()
                        .getColor(R.color.player_dialog_bg_color));
                loop_mode_list_title.setTextColor(context.getResources()
                        .getColor(R.color.white));
                loop_mode_ab_title.setBackgroundColor(context.getResources()
                        .getColor(R.color.main_color));
                loop_mode_ab_title.setTextColor(context.getResources()
                        .getColor(R.color.black));
                loop_mode_list_layout.setVisibility(View.GONE);
                loop_mode_ab_layout.setVisibility(View.VISIBLE);
                changeButtonState(loop_mode_ab_title);
            } else {
                // 普通循环模式按钮：从tag中读取模式值
                playerLoopMode = GlobalUtils.parseInt(v.getTag().toString());
                // A mode button's tag, e.g. 2 for loop_mode_random, becomes the new mode, and only
                // that button is highlighted.
                changeButtonState(v);
            }
        }
    };

    /**
     * 当前对话框被取消.
     */
    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Sent when the dialog is cancelled by back or an outside touch; this path carries no
            // result map.
            if (dialogActionListener != null) {
                // ACTION_ID_CANCEL reports a cancel with no data.
                dialogActionListener.onAction(DIALOG_ID_LOOPMODE, ACTION_ID_CANCEL, null);
            }
        }
    };

    /**
     * 切换循环模式按钮的选中状态.
     * 
     * @param view
     */
    void changeButtonState(View view) {
        // Passing the AB tab title clears every mode button; any other view highlights only the
        // matching button in loopModeArray.
        if (view == loop_mode_ab_title) {
            for (TextView tmpView : loopModeArray) {
                // setBackgroundResource can replace the view's padding with the drawable's own, so
                // the padding is saved first and put back after the background is swapped.
                int paddingLeft = tmpView.getPaddingLeft();
                int paddingTop = tmpView.getPaddingTop();
                int paddingRight = tmpView.getPaddingRight();
                int paddingBottom = tmpView.getPaddingBottom();
                tmpView.setTextColor(context.getResources().getColor(R.color.player_seekbar_bg_color));
                tmpView.setBackgroundResource(R.drawable.speed_btn_border_n);
                tmpView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
        } else {
            for (TextView tmpView : loopModeArray) {
                int paddingLeft = tmpView.getPaddingLeft();
                int paddingTop = tmpView.getPaddingTop();
                int paddingRight = tmpView.getPaddingRight();
                int paddingBottom = tmpView.getPaddingBottom();
                if (tmpView == view) {
                    tmpView.setTextColor(context.getResources().getColor(R.color.main_color));
                    tmpView.setBackgroundResource(R.drawable.speed_btn_border_s);
                } else {
                    tmpView.setTextColor(context.getResources().getColor(R.color.player_seekbar_bg_color));
                    tmpView.setBackgroundResource(R.drawable.speed_btn_border_n);
                }
                tmpView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
        }
    }

    /**
     * 显示对话框.
     */
    @Override
    public void showDialog() {
        // initViews must run first because the Dialog needs the inflated layout for its content
        // view.
        initViews();
        dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(dialogLayout);
        if (cancelable) {
            dialog.setCancelable(true);
        }
        // A touch outside the dialog cancels it whatever the cancelable flag says, which reaches
        // onCancelListener and reports ACTION_ID_CANCEL.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(onCancelListener);
        setDialogSize();
        dialog.show();
    }
}
