/*
 * Shows a fixed notice layout with a single OK label. showDialog builds the views through
 * initViews and opens them in a Dialog sized from GlobalUtils screen figures, and OK hands closing
 * to the base class's cancelDialog. The cancel listener passes the codes 1114 and 2, with no data,
 * to dialogActionListener.
 */
package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

public class DialogPostArticleNotify extends DialogLibBase implements View.OnClickListener
{
    
    TextView post_notify_ok;
    RelativeLayout dialogLayout;
    String title;
    
    /**
     * Runs on back presses and outside touches. No report is made when no listener is set.
     */
    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener()
    {
        
        @Override
        public void onCancel(DialogInterface dialog)
        {
            if (dialogActionListener != null)
            {
                dialogActionListener.onAction(1114, 2, null);
            }
        }
    };
    
    public DialogPostArticleNotify(Context context)
    {
        this.context = context;
    }
    
    void initViews()
    {
        dialogLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_bbs_notify, null);
        post_notify_ok = (TextView) dialogLayout.findViewById(R.id.post_notify_ok);
        post_notify_ok.setOnClickListener(this);
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }
    
    @Override
    public void showDialog()
    {
        
        initViews();
        dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(dialogLayout);
        // With cancelable false the Dialog keeps its default, and outside touches cancel
        // regardless.
        if (cancelable)
        {
            dialog.setCancelable(true);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(onCancelListener);
        // Below screenSize 7 both arguments come from screenWidth: 1920 gives 900 (1920*30/64) and
        // 1536 (1920*4/5). At 7 or more, the second argument uses screenHeight*2/3 instead.
        if (GlobalUtils.screenSize >= 7)
        {
            setDialogSize(GlobalUtils.screenWidth * 21 / 64, GlobalUtils.screenHeight * 2 / 3);
        }
        else
        {
            setDialogSize(GlobalUtils.screenWidth * 30 / 64, GlobalUtils.screenWidth * 4 / 5);
        }
        dialog.show();
    }
    
    @Override
    public void onClick(View v)
    {
        if (v == post_notify_ok)
        {
            cancelDialog();
        }
    }
}
