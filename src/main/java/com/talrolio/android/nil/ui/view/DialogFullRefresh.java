/*
 * Asks the user to confirm a full refresh, with an optional message and a checkbox for not showing
 * the prompt again. The constructor fetches the shared DataGlobalSetting from LocalDataManager.
 * The checkbox listener writes to it as soon as the box changes, whether OK or cancel follows.
 * setMessage must come before showDialog, since initViews copies the message only when it builds
 * the layout.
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

import com.talrolio.android.nil.sec.data.DataGlobalSetting;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

/**
 * Confirmation with a "never show me" checkbox. It reports DIALOG_ID_FULL_REFRESH: ACTION_ID_OK on OK, ACTION_ID_CANCEL on back
 * or outside-touch cancel.
 */
public class DialogFullRefresh extends DialogLibBase implements View.OnClickListener{
    LinearLayout dialogLayout;
    TextView dialog_full_refresh_cancel,dialog_full_refresh_ok;
    TextView dialog_full_refresh_msg;
    CheckBox dialog_full_refresh_never_show_me;
    
    String message;
    /**
     * Taken once in the constructor; the checkbox writes into this object directly.
     */
    DataGlobalSetting dataGlobalSetting;
    
    public DialogFullRefresh(Context context) {
        this.context = context;
        dataGlobalSetting = LocalDataManager.getInstance(context).getDataGlobalSetting();
    }
    
    void initViews() {
        dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_full_refresh, null);
        dialog_full_refresh_cancel = (TextView) dialogLayout.findViewById(R.id.dialog_full_refresh_cancel);
        dialog_full_refresh_ok = (TextView) dialogLayout.findViewById(R.id.dialog_full_refresh_ok);
        dialog_full_refresh_msg = (TextView) dialogLayout.findViewById(R.id.dialog_full_refresh_msg);
        dialog_full_refresh_never_show_me = (CheckBox) dialogLayout.findViewById(R.id.dialog_full_refresh_never_show_me);
        if (message != null) {
            dialog_full_refresh_msg.setText(message);
        }
        
        dialog_full_refresh_cancel.setOnClickListener(this);
        dialog_full_refresh_ok.setOnClickListener(this);
        
        // The listener fires only on changes, so if the box is never touched the stored setting is
        // left as it was. The box starts in its layout state rather than reflecting the setting.
        dialog_full_refresh_never_show_me.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    dialog_full_refresh_never_show_me.setTextColor(context.getResources().getColor(R.color.main_color));
                }else{
                    dialog_full_refresh_never_show_me.setTextColor(context.getResources().getColor(R.color.dialog_attri_text_color_gray));
                }
                // Stores the inverse of the box, so ticking it sets showFullRefreshDialog to false
                // and unticking sets it back to true. This happens immediately, even if the dialog
                // is then cancelled.
                dataGlobalSetting.setShowFullRefreshDialog(!isChecked);
            }
            
        });
        
    }

    /**
     * Set on the dialog in showDialog, it runs when the dialog is cancelled by the back key or an
     * outside touch; the checkbox choice is not undone here.
     */
    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            if (dialogActionListener != null) {
                dialogActionListener.onAction(DIALOG_ID_FULL_REFRESH, ACTION_ID_CANCEL, null);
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
        // Integer division on the global screen size: with screenWidth 1920 the large branch gives
        // 1920*20/64 = 600 and the other gives 1920*30/64 = 900.
        if(GlobalUtils.screenSize >= 7){
            setDialogSize(GlobalUtils.screenWidth*20/64, GlobalUtils.screenHeight*7/36);
        }else{
            setDialogSize(GlobalUtils.screenWidth*30/64, GlobalUtils.screenHeight*17/36);
        }
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if(v == dialog_full_refresh_cancel){
            cancelDialog();
        }else if(v == dialog_full_refresh_ok){
            // The dialog closes after OK whether or not a listener is set.
            if (dialogActionListener != null) {
                dialogActionListener.onAction(DIALOG_ID_FULL_REFRESH, ACTION_ID_OK, null);
            }
            // dismiss() skips onCancelListener, so OK does not also report ACTION_ID_CANCEL.
            dialog.dismiss();
        }
    }

}
