/*
 * Shows a message with OK and cancel buttons. setMessage has to be called before showDialog,
 * because initViews reads the message only when the dialog is built. Besides the buttons, the back
 * key or a touch outside cancels the dialog, and onCancelListener reports that as ACTION_ID_CANCEL
 * too.
 */
package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

/**
 * Two-button prompt. OK and cancel both report under dialog id DIALOG_ID_USER_ACCOUNT_USED, with ACTION_ID_OK for OK and ACTION_ID_CANCEL for
 * cancel, then dismiss.
 */
public class DialogUserAccountUsed extends DialogLibBase implements View.OnClickListener {
    LinearLayout dialogLayout;
    TextView dialog_cancel, dialog_ok, dialog_message;
    /**
     * When it stays null, the message text comes from the layout.
     */
    String message;


    public DialogUserAccountUsed(Context context) {


        this.context = context;
    }

    void initViews() {
        dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_user_account_used, null);
        dialog_cancel = (TextView) dialogLayout.findViewById(R.id.dialog_cancel);
        dialog_ok = (TextView) dialogLayout.findViewById(R.id.dialog_ok);
        dialog_message = (TextView) dialogLayout.findViewById(R.id.dialog_message);
        if (message != null) {
            dialog_message.setText(message);
        }

        dialog_cancel.setOnClickListener(this);
        dialog_ok.setOnClickListener(this);
    }

    public void setMessage(String msg) {
        message = msg;
    }

    @Override
    public void showDialog() {
        initViews();
        /**
         * 设置Dialog
         */
        dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(dialogLayout);
        if (cancelable) {
            dialog.setCancelable(true);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(onCancelListener);
        // On screens of size 7 or more the sizes are 20/64 of width and 7/36 of height, otherwise
        // 30/64 and 17/36; a width of 1280 gives 400 or 600.
        if (GlobalUtils.screenSize >= 7) {
            setDialogSize(GlobalUtils.screenWidth * 20 / 64, GlobalUtils.screenHeight * 7 / 36);
        } else {
            setDialogSize(GlobalUtils.screenWidth * 30 / 64, GlobalUtils.screenHeight * 17 / 36);
        }


        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v == dialog_cancel) {
            if (dialogActionListener != null) {
                dialogActionListener.onAction(DIALOG_ID_USER_ACCOUNT_USED, ACTION_ID_CANCEL, null);
            }
            // dismiss rather than cancel, so onCancelListener does not send a second cancel
            // report.
            dialog.dismiss();
        } else if (v == dialog_ok) {
            if (dialogActionListener != null) {
                dialogActionListener.onAction(DIALOG_ID_USER_ACCOUNT_USED, ACTION_ID_OK, null);
            }
            dialog.dismiss();
        }
    }

    /**
     * Covers the cancel paths that do not go through the buttons: back key and outside touch.
     */
    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            if (dialogActionListener != null) {
                dialogActionListener.onAction(DIALOG_ID_USER_ACCOUNT_USED, ACTION_ID_CANCEL, null);
            }
        }
    };
}
