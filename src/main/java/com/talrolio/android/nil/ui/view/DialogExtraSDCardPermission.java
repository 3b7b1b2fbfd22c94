/*
 * Shows a permission prompt with an optional custom message and a tip image chosen by language,
 * then reports the user's choice to dialogActionListener. setMessage must be called before
 * showDialog, because initViews copies the message into the view only while building it; later
 * calls do not change a dialog already shown. showDialog rebuilds the layout each time and sizes
 * the dialog from the global screen metrics.
 */
package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.Locale;

/**
 * Prompt about SD card permission. It reports DIALOG_ID_EXTRASDCARD_PERMISSION: ACTION_ID_OK on OK, ACTION_ID_CANCEL on back or
 * outside-touch cancel.
 */
public class DialogExtraSDCardPermission extends DialogLibBase implements View.OnClickListener{
    LinearLayout dialogLayout;
    TextView dialog_cancel,dialog_ok;
    TextView dialog_message;
    ImageView dialog_image;
    
    /**
     * When this is null, the message text from the layout is kept.
     */
    String message;
    
    public DialogExtraSDCardPermission(Context context) {
        this.context = context;
    }
    
    void initViews() {
        dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_extra_sdcard_permission, null);
        dialog_cancel = (TextView) dialogLayout.findViewById(R.id.dialog_cancel);
        dialog_ok = (TextView) dialogLayout.findViewById(R.id.dialog_ok);
        dialog_message = (TextView) dialogLayout.findViewById(R.id.dialog_message);
        dialog_image = (ImageView) dialogLayout.findViewById(R.id.dialog_image);
        
        if (message != null) {
            dialog_message.setText(message);
        }
        // Any default language containing "zh" gets the Chinese tip image, and every other
        // language gets the English one.
        if (Locale.getDefault().getLanguage().contains("zh")) {
            dialog_image.setBackgroundResource(R.drawable.tip_permission_ch);
        } else {
            dialog_image.setBackgroundResource(R.drawable.tip_permission_en);
        }
        
        dialog_cancel.setOnClickListener(this);
        dialog_ok.setOnClickListener(this);
        
    }

    /**
     * Installed in showDialog, it runs when the dialog is cancelled by the back key or an outside
     * touch.
     */
    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            if (dialogActionListener != null) {
                dialogActionListener.onAction(DIALOG_ID_EXTRASDCARD_PERMISSION, ACTION_ID_CANCEL, null);
            }
        }

    };
    
    public void setMessage(String msg){
        this.message = msg;
    }

    @Override
    public void showDialog() {
        initViews();
        
        dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(dialogLayout);
        if(cancelable==true){
            dialog.setCancelable(true);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(onCancelListener);
        // Width and height are fractions of the global screen size using integer division; with
        // screenWidth 1280 the large branch gives 1280*20/64 = 400 and the other gives 1280*30/64
        // = 600.
        if(GlobalUtils.screenSize >= 7){
            setDialogSize(GlobalUtils.screenWidth*20/64, GlobalUtils.screenHeight*9/36);
        }else{
            setDialogSize(GlobalUtils.screenWidth*30/64, GlobalUtils.screenHeight*32/36);
        }
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if(v == dialog_cancel){
            // The Cancel button goes through DialogLibBase.cancelDialog rather than reporting
            // here.
            cancelDialog();
        }else if(v == dialog_ok){
            // The dialog closes after OK whether or not a listener is set.
            if (dialogActionListener != null) {
                dialogActionListener.onAction(DIALOG_ID_EXTRASDCARD_PERMISSION, ACTION_ID_OK, null);
            }
            // dismiss() skips onCancelListener, so OK does not also report ACTION_ID_CANCEL.
            dialog.dismiss();
        }
        
    }

}
