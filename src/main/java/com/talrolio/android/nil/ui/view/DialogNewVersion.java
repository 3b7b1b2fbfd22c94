/*
 * Shows an update offer built from a DataUpdate: initViews puts its changelog into the text view
 * and wires the later toggle, OK and cancel, and showDialog inflates and opens the dialog. The
 * base class's cancelable flag drives three things together: the cancel label's visibility,
 * back-press cancelling and outside-touch cancelling. Tapping the later row flips the checkbox and
 * isUpdateLater, and the cancel listener copies isUpdateLater into its result map. OK opens the
 * first download address with an ACTION_VIEW intent and tries the second only if the first launch
 * throws.
 */
package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.data.DataUpdate;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

/**
 * Offers a new version using DataUpdate's changelog and download addresses. Only cancelling
 * reports to the listener (DIALOG_ID_NEW_VERSION, ACTION_ID_CANCEL), with DATA_KEY_UPDATE_LATER holding the checkbox
 * state. The OK path dismisses, which does not fire the cancel listener.
 */
public class DialogNewVersion extends DialogLibBase implements View.OnClickListener
{
    /**
     * Map key for a Boolean that is true when the later box was checked at the moment of
     * cancelling.
     */
    public static final String DATA_KEY_UPDATE_LATER = "DATA_KEY_UPDATE_LATER";
    
    TextView dialog_new_version_changelog, dialog_new_version_later_text, dialog_new_version_ok,
            dialog_new_version_cancel;
    CheckBox dialog_new_version_later_check;
    LinearLayout dialog_new_version_later_layout;
    LinearLayout dialogLayout;
    DataUpdate dataUpdate;
    
    /**
     * Changed only in onClick's later-row branch, where it is set to match the checkbox's new
     * state.
     */
    boolean isUpdateLater = false;
    /**
     * Builds a new map on each cancel so the listener gets the value at that moment. Nothing is
     * sent when no listener is set.
     */
    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener()
    {
        
        @Override
        public void onCancel(DialogInterface dialog)
        {
            if (dialogActionListener != null)
            {
                HashMap<String, Object> retMap = new HashMap<String, Object>();
                retMap.put(DATA_KEY_UPDATE_LATER, isUpdateLater);
                dialogActionListener.onAction(DIALOG_ID_NEW_VERSION, ACTION_ID_CANCEL, retMap);
            }
        }
    };
    
    /**
     * dataUpdate must be non-null before showDialog, since initViews and the OK handler both read
     * its fields.
     */
    public DialogNewVersion(Context context, DataUpdate dataUpdate)
    {
        this.context = context;
        this.dataUpdate = dataUpdate;
    }
    
    void initViews()
    {
        dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_new_version, null);
        dialog_new_version_changelog = (TextView) dialogLayout.findViewById(R.id.dialog_new_version_changelog);
        dialog_new_version_later_layout = (LinearLayout) dialogLayout
                .findViewById(R.id.dialog_new_version_later_layout);
        dialog_new_version_later_check = (CheckBox) dialogLayout.findViewById(R.id.dialog_new_version_later_check);
        dialog_new_version_later_text = (TextView) dialogLayout.findViewById(R.id.dialog_new_version_later_text);
        dialog_new_version_ok = (TextView) dialogLayout.findViewById(R.id.dialog_new_version_ok);
        dialog_new_version_cancel = (TextView) dialogLayout.findViewById(R.id.dialog_new_version_cancel);
        
        dialog_new_version_later_layout.setOnClickListener(this);
        dialog_new_version_ok.setOnClickListener(this);
        dialog_new_version_cancel.setOnClickListener(this);
        dialog_new_version_changelog.setText(dataUpdate.appChangeLog);
        
        // A non-cancelable dialog gets no cancel button, and showDialog also turns off back and
        // outside-touch cancelling, so OK is the only way out.
        if (!cancelable)
        {
            dialog_new_version_cancel.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void showDialog()
    {
        initViews();
        dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(dialogLayout);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnCancelListener(onCancelListener);
        // Example with screenHeight 1080 and screenWidth 1920: 540 and 1050 (1920*35/64) at
        // screenSize 7 or more, otherwise 780 and 1050.
        if (GlobalUtils.screenSize >= 7)
        {
            setDialogSize(GlobalUtils.screenHeight * 18 / 36, GlobalUtils.screenWidth * 35 / 64);
        }
        else
        {
            setDialogSize(GlobalUtils.screenHeight * 26 / 36, GlobalUtils.screenWidth * 35 / 64);
        }
        // show is called unguarded, so an exception from it reaches the caller of showDialog.
        dialog.show();
        
    }
    
    @Override
    public void onClick(View v)
    {
        if (v == dialog_new_version_later_layout)
        {
            // The row toggles the box by hand, and the text color then follows the new state:
            // main_color when checked, gray when not.
            dialog_new_version_later_check.setChecked(!dialog_new_version_later_check.isChecked());
            if (dialog_new_version_later_check.isChecked())
            {
                dialog_new_version_later_text.setTextColor(context.getResources()
                        .getColor(R.color.main_color));
                isUpdateLater = true;
            }
            else
            {
                dialog_new_version_later_text.setTextColor(context.getResources()
                        .getColor(R.color.dialog_attri_text_color_gray));
                isUpdateLater = false;
            }
        }
        else if (v == dialog_new_version_ok)
        {
            // Dismiss runs first and does not trigger the cancel listener, so choosing OK sends no
            // report.
            dialog.dismiss();
            try
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // startActivity throws ActivityNotFoundException when nothing handles the address,
                // which moves control to the second address.
                intent.setData(Uri.parse(dataUpdate.downloadUrl1));
                context.startActivity(intent);
            }
            catch (Exception e)
            {
                // fall back to the second download address
                try
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(dataUpdate.downloadUrl2));
                    context.startActivity(intent);
                }
                catch (Exception e1)
                {
                    
                }
                
            }
            // The toast follows both attempts whether or not either one launched.
            Toast.makeText(context,
                    context.getString(R.string.setting_about_start_download_new_version),
                    Toast.LENGTH_SHORT).show();
        }
        else if (v == dialog_new_version_cancel)
        {
            cancelDialog();
        }
    }
}
