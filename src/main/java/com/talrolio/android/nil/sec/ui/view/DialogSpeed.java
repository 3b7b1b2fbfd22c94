/*
 * Shows a speed picker whose value can come from preset buttons, a seekbar or a restore action,
 * and all of them write into playSpeed. The caller builds it with the current speed and
 * shortcut-window flag, then calls showDialog, which inflates and wires the views in initViews
 * before it creates the Dialog. OK saves the apply-to-all choice into the shared DataGlobalSetting
 * and reports playSpeed together with the shortcut checkbox state. Dragging the seekbar writes the
 * global play speed while it moves. Cancel, back or an outside touch report ACTION_ID_CANCEL.
 */
package com.talrolio.android.nil.sec.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.data.DataGlobalSetting;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * Speed picker dialog. Reports through dialogActionListener with dialog id DIALOG_ID_SPEED: ACTION_ID_OK with
 * DATA_KEY_SPEED (a Float) and DATA_KEY_SHORTCUT_WINDOW (a Boolean) on OK, ACTION_ID_CANCEL with a null
 * map on cancel.
 */
public class DialogSpeed extends DialogLibBase {
    /**
     * Loaded once in the constructor. OK writes the apply-to-all flag to it, and the seekbar
     * writes the global play speed to it.
     */
    DataGlobalSetting dataGlobalSetting;

    /**
     * Field initializers run before this body, so the passed speed and flag replace the 1.0f and
     * false defaults.
     */
    public DialogSpeed(Context con, float speed, boolean isShowShortcutWindow) {
        context = con;
        this.playSpeed = speed;
        this.isShowShortcutWindow = isShowShortcutWindow;
        dataGlobalSetting = LocalDataManager.getInstance(con).getDataGlobalSetting();
    }

    public static final String DATA_KEY_SPEED = "DATA_KEY_SPEED";
    public static final String DATA_KEY_SHORTCUT_WINDOW = "DATA_KEY_SHORTCUT_WINDOW";

    /**
     * Holds the current choice and is read when OK is pressed, so whichever control changed it
     * last wins.
     */
    float playSpeed = 1.0f;
    boolean isShowShortcutWindow = false;

    LinearLayout dialogLayout;

    Button speed_default, speed_up_1p2, speed_up_1p5, speed_up_2p0, speed_up_4p0;
    Button speed_down_0p5, speed_down_0p7, speed_down_0p8, speed_down_0p9;
    CheckBox speed_quick_switch, speed_apply_to_all_video;
    SpeedSeekBar player_speed_seekbar;
    TextView player_speed_seekbar_text;
    TextView speed_restore;
    TextView speed_cancel, speed_ok;

    void initViews() {
        dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_speed, null);
        speed_default = (Button) dialogLayout.findViewById(R.id.speed_default);
        speed_up_1p2 = (Button) dialogLayout.findViewById(R.id.speed_up_1p2);
        speed_up_1p5 = (Button) dialogLayout.findViewById(R.id.speed_up_1p5);
        speed_up_2p0 = (Button) dialogLayout.findViewById(R.id.speed_up_2p0);
        speed_up_4p0 = (Button) dialogLayout.findViewById(R.id.speed_up_4p0);
        speed_down_0p5 = (Button) dialogLayout.findViewById(R.id.speed_down_0p5);
        speed_down_0p7 = (Button) dialogLayout.findViewById(R.id.speed_down_0p7);
        speed_down_0p8 = (Button) dialogLayout.findViewById(R.id.speed_down_0p8);
        speed_down_0p9 = (Button) dialogLayout.findViewById(R.id.speed_down_0p9);
        speed_quick_switch = (CheckBox) dialogLayout.findViewById(R.id.speed_quick_switch);
        speed_apply_to_all_video = (CheckBox) dialogLayout.findViewById(R.id.speed_apply_to_all_video);

        player_speed_seekbar = (SpeedSeekBar) dialogLayout.findViewById(R.id.player_speed_seekbar);

        player_speed_seekbar.setProgressMax(8.0f);

        // The seekbar listener is attached only on the next line, so this initial position cannot
        // reach mOnSeekBarChangeListener or write the global play speed.
        player_speed_seekbar.setProgress(playSpeed); //根据当前速度进行设置

        player_speed_seekbar.setOnSeekBarChangeListener(new mOnSeekBarChangeListener());

        player_speed_seekbar_text = (TextView) dialogLayout.findViewById(R.id.player_speed_seekbar_text);
        String detail = context.getResources().getString(R.string.dialog_title_cur_speed);
        // The opening label uses two decimals, so 1.5 shows as 1.50x, while the restore and
        // seekbar paths use String.valueOf and show 1.5x.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String speedString = decimalFormat.format(playSpeed);
        detail += speedString + "x";
        player_speed_seekbar_text.setText(detail);

        speed_restore = (TextView) dialogLayout.findViewById(R.id.speed_restore);

        speed_cancel = (TextView) dialogLayout.findViewById(R.id.speed_cancel);
        speed_ok = (TextView) dialogLayout.findViewById(R.id.speed_ok);

        // Only the preset buttons go in butArray, and changeBackground walks it to highlight one
        // of them.
        butArray = new Button[]{speed_default, speed_up_1p2, speed_up_1p5, speed_up_2p0, speed_up_4p0, speed_down_0p5, speed_down_0p7, speed_down_0p8, speed_down_0p9};

        speed_default.setOnClickListener(onClickListener);
        speed_up_1p2.setOnClickListener(onClickListener);
        speed_up_1p5.setOnClickListener(onClickListener);
        speed_up_2p0.setOnClickListener(onClickListener);
        speed_up_4p0.setOnClickListener(onClickListener);
        speed_down_0p5.setOnClickListener(onClickListener);
        speed_down_0p7.setOnClickListener(onClickListener);
        speed_down_0p8.setOnClickListener(onClickListener);
        speed_down_0p9.setOnClickListener(onClickListener);

        speed_restore.setOnClickListener(onClickListener);

        speed_cancel.setOnClickListener(onClickListener);
        speed_ok.setOnClickListener(onClickListener);

        // The listener is attached before setChecked so that a change from the layout's state
        // recolors the text. CompoundButton calls it only when the state actually changes.
        speed_quick_switch.setOnCheckedChangeListener(onCheckedChangeListener);
        speed_quick_switch.setChecked(isShowShortcutWindow);

        speed_apply_to_all_video.setOnCheckedChangeListener(onCheckedChangeListener);
        // The apply-to-all box starts from the stored setting, not from a constructor argument.
        speed_apply_to_all_video.setChecked(dataGlobalSetting.isUseSameSpeed());
    }

    @Override
    public void showDialog() {
        // Views must exist before setContentView, so initViews runs first on each show.
        initViews();

        dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(dialogLayout);
        // Passing true to setCanceledOnTouchOutside below also makes an Android Dialog cancelable,
        // so back cancels it even when cancelable is false.
        if (cancelable) {
            dialog.setCancelable(true);
        }
        // A touch outside cancels the dialog, which reaches onCancelListener and reports ACTION_ID_CANCEL.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(onCancelListener);

        setDialogSize();

        dialog.show();
    }

    /**
     * Gives the clicked preset the selected border and main_color text, and resets every other
     * entry of butArray. A view that is not in the array leaves all of them unselected.
     */
    void changeBackground(View view) {
        Button tmpView;
        for (int i = 0; i < butArray.length; i++) {
            tmpView = butArray[i];
            if (tmpView == view) {
                tmpView.setBackgroundResource(R.drawable.speed_btn_border_s);
                tmpView.setTextColor(context.getResources().getColor(R.color.main_color));
            } else {
                tmpView.setBackgroundResource(R.drawable.speed_btn_border_n);
                tmpView.setTextColor(context.getResources().getColor(R.color.player_seekbar_bg_color));
            }
        }
    }

    Button[] butArray = null;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == speed_cancel) {
                cancelDialog();
            } else if (v == speed_ok) {
                // The apply-to-all flag is saved before the listener runs, so the listener can
                // already read the new value.
                dataGlobalSetting.setUseSameSpeed(speed_apply_to_all_video.isChecked());
                HashMap<String, Object> retMap = new HashMap<String, Object>();
                // playSpeed is boxed to a Float and the checkbox state to a Boolean, and callers
                // must cast the map values to those types.
                retMap.put(DATA_KEY_SPEED, playSpeed);
                retMap.put(DATA_KEY_SHORTCUT_WINDOW, speed_quick_switch.isChecked());
                if (dialogActionListener != null) {
                    dialogActionListener.onAction(DIALOG_ID_SPEED, ACTION_ID_OK, retMap);
                }
                // dismiss does not invoke onCancelListener, so OK produces only the ACTION_ID_OK
                // report.
                dialog.dismiss();
            } else if (v == speed_restore) {
                // Restore resets the speed, the seekbar and the label to 1.0 (shown as 1.0x) but
                // leaves the preset highlights as they were.
                playSpeed = 1.0f;
                player_speed_seekbar.setProgress(playSpeed);
                String detail = context.getResources().getString(R.string.dialog_title_cur_speed);
                detail += String.valueOf(playSpeed) + "x";
                player_speed_seekbar_text.setText(detail);
            } else {
                //speed preset buttons, speed taken from the view's tag
                changeBackground(v);
                // A preset click updates only playSpeed and the highlight. The seekbar and the
                // speed label keep their old values.
                playSpeed = GlobalUtils.parseFloat(v.getTag().toString());
            }
        }
    };
    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (dialogActionListener != null) {
                dialogActionListener.onAction(DIALOG_ID_SPEED, ACTION_ID_CANCEL, null);
            }
        }
    };
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Both checkboxes only change color here. Their states are read when OK is pressed.
            if (buttonView == speed_quick_switch) {

                if (isChecked) {
                    speed_quick_switch.setTextColor(context.getResources().getColor(R.color.main_color));
                } else {
                    speed_quick_switch.setTextColor(context.getResources().getColor(R.color.white));
                }

            } else if (buttonView == speed_apply_to_all_video) {
                if (isChecked) {
                    speed_apply_to_all_video.setTextColor(context.getResources().getColor(R.color.main_color));
                } else {
                    speed_apply_to_all_video.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        }
    };

    //for seekbar
    private class mOnSeekBarChangeListener implements SpeedSeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch() {
        }

        @Override
        public void onStopTrackingTouch() {
        }

        @Override
        public void onProgressChanged(float progress) {
            String detail = context.getResources().getString(R.string.dialog_title_cur_speed);
            detail += String.valueOf(progress) + "x";
            player_speed_seekbar_text.setText(detail);
            // Every drag step writes the global play speed at once, so it stays changed even if
            // the dialog is cancelled afterwards.
            playSpeed = progress;
            dataGlobalSetting.setGlobalPlaySpeed(playSpeed);
        }
    }

    float seekValue = 1.0f;
}
