/*
 * Shows video-cut progress as a bar with a percentage label that slides along it. showDialog first
 * fixes the dialog size, then initViews lays out the bar and the label from that size and from the
 * label's background bitmap. The caller may feed setMax and setProgress only after that. The
 * cancel button marks the cut as stopped and cancels, and onCancelListener reports that flag. OK,
 * shown for every id except DIALOG_ID_VIDEO_CUT_PROGRESS_GIF, reports ACTION_ID_OK with no data.
 */
package com.talrolio.android.nil.sec.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

/**
 * 裁剪进度窗口：进度条、进度值，以及取消/确定按钮
 */
public class DialogVideoCutProgress extends DialogLibBase implements View.OnClickListener {
    public static final String DIALOG_CUT_HAS_STOPPED_CUT = "DIALOG_CUT_HAS_STOPPED_CUT";

    LinearLayout dialogLayout;

    LinearLayout dialog_cut_progress_layout;

    TextView dialog_cut_progress_value;

    CutProgressBar dialog_cut_progressbar;

    TextView dialog_cut_loading_cancel, dialog_cut_loading_ok;

    int max, progress;

    int progressWidth = 0, progressHeight = 0;

    int dialogWidth, dialogHeight;

    Bitmap progressBitmap = null;

    TextView dialog_video_cut_progress_notify_2;

    /**
     * Set only by the cancel button, so a back press or an outside touch reports false and the
     * listener can tell the two apart.
     */
    boolean hasStoppedCut = false;

    public DialogVideoCutProgress(Context con, int id) {
        dialogId = id;
        context = con;
        // Decoded here because initViews and changeProgress size the label and the bar from this
        // bitmap's width and height.
        progressBitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.play_cut_value_bg);
    }

    int dialogId;

    void initViews() {
        dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_cut_loading, null);
        dialog_cut_progress_layout = (LinearLayout) dialogLayout.findViewById(R.id.dialog_cut_progress_layout);

        dialog_cut_progress_value = (TextView) dialogLayout.findViewById(R.id.dialog_cut_progress_value);
        dialog_video_cut_progress_notify_2 = (TextView) dialogLayout.findViewById(R.id.dialog_video_cut_progress_notify_2);
        dialog_cut_progressbar = (CutProgressBar) dialogLayout.findViewById(R.id.dialog_cut_progressbar);

        dialog_cut_loading_cancel = (TextView) dialogLayout.findViewById(R.id.dialog_cut_loading_cancel);
        dialog_cut_loading_ok = (TextView) dialogLayout.findViewById(R.id.dialog_cut_loading_ok);
        // DIALOG_ID_VIDEO_CUT_PROGRESS_GIF shows only the cancel button.
        if (dialogId == DIALOG_ID_VIDEO_CUT_PROGRESS_GIF)
            dialog_cut_loading_ok.setVisibility(View.GONE);

        dialog_cut_loading_cancel.setOnClickListener(this);
        dialog_cut_loading_ok.setOnClickListener(this);


        // Depends on dialogWidth, which showDialog sets first. For example, a 560-pixel dialog
        // gives a 292-pixel bar, and a 1280-pixel screen width gives a 4-pixel bar height.
        progressWidth = dialogWidth * 146 / 280;
        progressHeight = GlobalUtils.screenWidth * 2 / 640;

        int layoutWidth = progressWidth + progressBitmap.getWidth();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutWidth, progressHeight + progressBitmap.getHeight());
        // Centers the combined bar and label area within the dialog width.
        params.leftMargin = (dialogWidth - layoutWidth) / 2;

        dialog_cut_progress_layout.setLayoutParams(params);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(progressWidth, progressHeight);
        // Shifts the bar right by half the bitmap width, so the label's center sits over the bar's
        // start at 0 and over its end at max.
        params1.leftMargin = progressBitmap.getWidth() / 2;
        dialog_cut_progressbar.setLayoutParams(params1);

        dialog_cut_progressbar.setSize(progressWidth, progressHeight);

        // max is still 0 here, so the label starts at the left edge.
        changeProgress(0);

    }

    @Override
    public void showDialog() {
        // Width and height must be set before initViews, which derives the bar size from
        // dialogWidth.
        if (GlobalUtils.screenSize >= 7) {
            dialogWidth = GlobalUtils.screenWidth * 17 / 64;
            dialogHeight = GlobalUtils.screenHeight * 260 / 720;
        } else {
            dialogWidth = GlobalUtils.screenWidth * 28 / 64;
            dialogHeight = GlobalUtils.screenHeight * 520 / 720;
        }

        initViews();
        dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(dialogLayout);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnCancelListener(onCancelListener);

        setDialogSize(dialogWidth, dialogHeight);

        dialog.show();
    }

    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (dialogActionListener != null) {
                HashMap<String, Object> retMap = new HashMap<String, Object>();
                retMap.put(DIALOG_CUT_HAS_STOPPED_CUT, hasStoppedCut);
                dialogActionListener.onAction(dialogId, ACTION_ID_CANCEL, retMap);
            }
        }
    };

    /**
     * The views exist only after showDialog, so setMax and setProgress must be called after it.
     */
    public void setMax(int max) {
        this.max = max;
        dialog_cut_progressbar.setMax(max);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        dialog_cut_progressbar.setProgress(progress);
        // The percent is integer math: 37 of 200 gives 3700/200 = 18%. With max 0 the text is left
        // as it was.
        if (max > 0) {
            dialog_cut_progress_value.setText(progress * 100 / max + "%");
        }
        changeProgress(progress);
    }

    public void setTextNotifyVisible(boolean visible) {
        if (visible) {
            dialog_video_cut_progress_notify_2.setVisibility(View.VISIBLE);
        } else {
            dialog_video_cut_progress_notify_2.setVisibility(View.GONE);
        }
    }

    private void changeProgress(int progress) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(progressBitmap.getWidth(), progressBitmap.getHeight());
        // The label's left margin tracks progress along the bar. For example, progress 100 of 200
        // on a 292-pixel bar moves it 146 pixels right, and max 0 pins it at the start.
        if (max == 0)
            params.leftMargin = 0;
        else
            params.leftMargin = progressWidth * progress / max;
        dialog_cut_progress_value.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        if (v == dialog_cut_loading_cancel) {
            // The flag is set before cancelDialog so that a cancel report from this button carries
            // true.
            hasStoppedCut = true;
            cancelDialog();
        } else if (v == dialog_cut_loading_ok) {
            if (dialogActionListener != null) {
                dialogActionListener.onAction(dialogId, ACTION_ID_OK, null);
            }
            dialog.dismiss();
        }
    }
}
