/*
 * Offers two mutually exclusive options and reports the chosen one as index 0 or 1. The dialog id
 * picks the wording: DIALOG_ID_VIDEO_CUT_PARAM_SELECT shows default versus original resolution,
 * and any other id keeps the layout titles with gif and video hints. Row, hint and checkbox clicks
 * all lead into onCheckedChanged, which keeps selectIndex and the title colors in step. OK sends
 * selectIndex under DATA_KEY_SELECT_INDEX with the same dialog id the dialog was built with, so
 * one listener can tell the steps apart.
 */
package com.talrolio.android.nil.sec.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

/**创建 裁剪窗口*/
public class DialogVideoCut extends DialogLibBase implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Field initializers run first, so id replaces the DIALOG_ID_VIDEO_CUT_TYPE_SELECT default.
     */
    public DialogVideoCut(Context con, int id) {
        dialogId = id;
        context = con;
    }

    public static final String DATA_KEY_SELECT_INDEX = "DATA_KEY_SELECT_INDEX";

    /**
     * Used as the id in every report, both OK and cancel.
     */
    int dialogId = DIALOG_ID_VIDEO_CUT_TYPE_SELECT;

    /**
     * 0 matches the first option, which initViews checks by default.
     */
    int selectIndex = 0;

    LinearLayout dialogLayout;

    LinearLayout dialog_select_layout1, dialog_select_layout2;
    CheckBox dialog_select_check1, dialog_select_check2;
    TextView dialog_select_title1, dialog_select_title2;
    TextView dialog_video_cut_cancel, dialog_video_cut_ok;

    TextView dialog_select_hint1, dialog_select_hint2;

    @Override
    public void showDialog() {
        initViews();
        dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(dialogLayout);
        // Here cancelable governs both back and touch-outside cancelling.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnCancelListener(onCancelListener);

        // Sizes are integer fractions of the screen, multiplied before dividing. On a 1280x720
        // screen the branch for a screenSize of 7 or more gives 380x260, and the other branch
        // gives 560x510.
        if (GlobalUtils.screenSize >= 7) {
            setDialogSize(GlobalUtils.screenWidth * 19 / 64, GlobalUtils.screenHeight * 260 / 720);
        } else {
            setDialogSize(GlobalUtils.screenWidth * 28 / 64, GlobalUtils.screenHeight * 510 / 720);
        }

        dialog.show();
    }

    void initViews() {
        dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_video_cut_select, null);
        dialog_select_layout1 = (LinearLayout) dialogLayout.findViewById(R.id.dialog_select_layout1);
        dialog_select_layout2 = (LinearLayout) dialogLayout.findViewById(R.id.dialog_select_layout2);
        dialog_select_check1 = (CheckBox) dialogLayout.findViewById(R.id.dialog_select_check1);
        dialog_select_check2 = (CheckBox) dialogLayout.findViewById(R.id.dialog_select_check2);
        dialog_select_title1 = (TextView) dialogLayout.findViewById(R.id.dialog_select_title1);
        dialog_select_title2 = (TextView) dialogLayout.findViewById(R.id.dialog_select_title2);
        dialog_video_cut_cancel = (TextView) dialogLayout.findViewById(R.id.dialog_video_cut_cancel);
        dialog_video_cut_ok = (TextView) dialogLayout.findViewById(R.id.dialog_video_cut_ok);

        dialog_select_hint1 = (TextView) dialogLayout.findViewById(R.id.dialog_select_hint1);
        dialog_select_hint2 = (TextView) dialogLayout.findViewById(R.id.dialog_select_hint2);

        // Check listeners go on before the setChecked calls below so that the initial check runs
        // onCheckedChanged and sets selectIndex and the colors.
        dialog_select_check1.setOnCheckedChangeListener(this);
        dialog_select_check2.setOnCheckedChangeListener(this);

        dialog_select_layout1.setOnClickListener(this);
        dialog_select_layout2.setOnClickListener(this);
        dialog_video_cut_cancel.setOnClickListener(this);
        dialog_video_cut_ok.setOnClickListener(this);

        dialog_select_hint1.setOnClickListener(this);
        dialog_select_hint2.setOnClickListener(this);

        // DIALOG_ID_VIDEO_CUT_PARAM_SELECT turns the two options into resolution choices. Any other id keeps the layout
        // titles and shows the gif and video hints.
        if (dialogId == DIALOG_ID_VIDEO_CUT_PARAM_SELECT) {
            dialog_video_cut_ok.setText(context.getString(R.string.ok));
            dialog_select_title1.setText(context.getString(R.string.dialog_video_cut_default_resolution));
            dialog_select_title2.setText(context.getString(R.string.dialog_video_cut_origin_resolution));
            dialog_select_hint1.setText(context.getString(R.string.dialog_video_cut_default_resolution_hint));
            dialog_select_hint2.setText(context.getString(R.string.dialog_video_cut_origin_resolution_hint));
        } else {
            dialog_select_hint1.setText(context.getString(R.string.dialog_video_cut_gif_hint));
            dialog_select_hint2.setText(context.getString(R.string.dialog_video_cut_video_hint));
        }

        // Option 1 is always preselected, so pressing OK without touching anything reports index
        // 0.
        dialog_select_check1.setChecked(true);
        dialog_select_check2.setChecked(false);

        // Colors title1 directly because setChecked(true) does not call the listener when the
        // layout already had the box checked.
        dialog_select_title1.setTextColor(context.getResources().getColor(R.color.main_color));
    }

    @Override
    public void onClick(View v) {
        // Rows and hints can only check their option, never uncheck it. The mutual exclusion
        // happens in onCheckedChanged.
        if (dialog_select_layout1 == v) {
            dialog_select_check1.setChecked(true);
        } else if (dialog_select_layout2 == v) {
            dialog_select_check2.setChecked(true);
        } else if (v == dialog_video_cut_cancel) {
            cancelDialog();
        } else if (v == dialog_video_cut_ok) {
            // ACTION_ID_OK carries selectIndex. With no listener the dialog just closes.
            if (dialogActionListener != null) {
                HashMap<String, Object> retMap = new HashMap<String, Object>();
                retMap.put(DATA_KEY_SELECT_INDEX, selectIndex);
                dialogActionListener.onAction(dialogId, ACTION_ID_OK, retMap);
            }
            dialog.dismiss();
        } else if (v == dialog_select_hint1) {
            dialog_select_check1.setChecked(true);
        } else if (v == dialog_select_hint2) {
            dialog_select_check2.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking one box unchecks the other. That nested call arrives with isChecked false and
        // is ignored, so it does not loop.
        if (buttonView == dialog_select_check1) {
            // Unchecks are ignored, so if the user clears the ticked box directly, selectIndex
            // keeps the last checked option.
            if (isChecked) {
                selectIndex = 0;
                dialog_select_title1.setTextColor(context.getResources().getColor(R.color.main_color));
                dialog_select_title2.setTextColor(context.getResources().getColor(R.color.white));
                dialog_select_check2.setChecked(false);
            }
        } else if (buttonView == dialog_select_check2) {
            if (isChecked) {
                selectIndex = 1;
                dialog_select_title2.setTextColor(context.getResources().getColor(R.color.main_color));
                dialog_select_title1.setTextColor(context.getResources().getColor(R.color.white));
                dialog_select_check1.setChecked(false);
            }
        }
    }

    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // ACTION_ID_CANCEL with a null map, for back or a touch outside.
            if (dialogActionListener != null) {
                dialogActionListener.onAction(dialogId, ACTION_ID_CANCEL, null);
            }
        }
    };
}
