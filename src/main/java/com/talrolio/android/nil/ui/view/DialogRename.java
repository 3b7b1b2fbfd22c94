/*
 * Collects a name from an edit field. Three constructors set the starting text: the first leaves
 * it empty, the DataVideo one fills in its fileName, and the String one uses the name as given.
 * setTitle and setAddMediaFormat must be called before showDialog, because initViews reads title
 * and isAddMediaFormat only when showDialog builds the views. OK with empty text shows a toast and
 * keeps the dialog open; otherwise the listener gets a map with the name and the DataVideo, and
 * then the dialog is dismissed, so no cancel report follows.
 */
package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

/**
 * Asks for a name. OK with non-empty text reports DIALOG_ID_RENAME, ACTION_ID_OK, with the new name and the
 * DataVideo. The DataVideo is null unless the DataVideo constructor was used. Cancel reports DIALOG_ID_RENAME,
 * ACTION_ID_CANCEL.
 */
public class DialogRename extends DialogLibBase implements View.OnClickListener
{
    /**
     * Key for the entered text as a String, exactly as typed, with any surrounding spaces kept.
     */
    public static final String DATA_KEY_NEW_NAME = "DATA_KEY_NEW_NAME";
    public static final String DATA_KEY_RET_VIDEODATA = "DATA_KEY_RET_VIDEODATA";
    
    TextView dialog_rename_cancel, dialog_rename_ok, dialog_rename_title;
    EditText dialog_rename_edit;
    LinearLayout dialogLayout;
    DataVideo dataVideo;
    String title;
    /**
     * Switches initViews between the media-format look and the plain rename look. It stays false
     * after every constructor until setAddMediaFormat changes it.
     */
    boolean isAddMediaFormat = false;
    View dialog_rename_edit_border;
    String currentName = null;
    
    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener()
    {
        
        @Override
        public void onCancel(DialogInterface dialog)
        {
            if (dialogActionListener != null)
            {
                dialogActionListener.onAction(DIALOG_ID_RENAME, ACTION_ID_CANCEL, null);
            }
        }
    };
    
    public DialogRename(Context context)
    {
        this.context = context;
    }
    
    /**
     * This constructor leaves currentName null, and initViews prefers dataVideo in any case.
     */
    public DialogRename(Context context, DataVideo dataVideo)
    {
        this.context = context;
        this.dataVideo = dataVideo;
        isAddMediaFormat = false;
    }
    
    public DialogRename(Context context, String name)
    {
        this.context = context;
        this.currentName = name;
        isAddMediaFormat = false;
    }
    
    public void setAddMediaFormat(boolean isAddMediaFormat)
    {
        this.isAddMediaFormat = isAddMediaFormat;
    }
    
    void initViews()
    {
        dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_rename, null);
        dialog_rename_edit = (EditText) dialogLayout.findViewById(R.id.dialog_rename_edit);
        dialog_rename_edit_border = dialogLayout.findViewById(R.id.dialog_rename_edit_border);
        // In media-format mode the field gets a transparent background, a hint and a separate
        // visible border view. Otherwise it uses the card background with an empty hint, and the
        // border is hidden.
        if (isAddMediaFormat)
        {
            dialog_rename_edit.setBackgroundResource(R.color.transparent);
            
            dialog_rename_edit.setHint(context.getResources().getString(R.string.setting_add_media_format));
            dialog_rename_edit_border.setVisibility(View.VISIBLE);
        }
        else
        {
            dialog_rename_edit.setBackgroundResource(R.drawable.list_bg_card_s);
            dialog_rename_edit.setHint("");
            dialog_rename_edit_border.setVisibility(View.GONE);
        }
        dialog_rename_cancel = (TextView) dialogLayout.findViewById(R.id.dialog_rename_cancel);
        dialog_rename_ok = (TextView) dialogLayout.findViewById(R.id.dialog_rename_ok);
        dialog_rename_title = (TextView) dialogLayout.findViewById(R.id.dialog_rename_title);
        dialog_rename_cancel.setOnClickListener(this);
        dialog_rename_ok.setOnClickListener(this);
        // Without setTitle, the layout's own title text stays.
        if (title != null)
        {
            dialog_rename_title.setText(title);
        }
        // A DataVideo's fileName wins, and currentName is used only when no DataVideo was given.
        if (dataVideo != null)
            dialog_rename_edit.setText(dataVideo.fileName);
        else if (currentName != null)
            dialog_rename_edit.setText(currentName);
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
        if (cancelable)
        {
            dialog.setCancelable(true);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(onCancelListener);
        // Example with screenWidth 1920 and screenHeight 1080: 630 and 270 at screenSize 7 or
        // more, 900 and 570 below.
        if (GlobalUtils.screenSize >= 7)
        {
            setDialogSize(GlobalUtils.screenWidth * 21 / 64, GlobalUtils.screenHeight * 9 / 36);
        }
        else
        {
            setDialogSize(GlobalUtils.screenWidth * 30 / 64, GlobalUtils.screenHeight * 19 / 36);
        }
        dialog.show();
        
    }
    
    @Override
    public void onClick(View v)
    {
        if (v == dialog_rename_cancel)
        {
            cancelDialog();
        }
        else if (v == dialog_rename_ok)
        {
            String newName = dialog_rename_edit.getEditableText().toString();
            // Only the fully empty string is refused, so a name made only of spaces passes.
            if (newName == null || newName.equals(""))
            {
                Toast.makeText(context,
                        context.getString(R.string.dialog_rename_invalid_name),
                        Toast.LENGTH_SHORT).show();
            }
            else
            {
                if (dialogActionListener != null)
                {
                    HashMap<String, Object> retMap = new HashMap<String, Object>();
                    // A fresh map is built per confirm, and the listener runs before dismiss,
                    // while the dialog is still showing.
                    retMap.put(DATA_KEY_RET_VIDEODATA, dataVideo);
                    retMap.put(DATA_KEY_NEW_NAME, newName);
                    dialogActionListener.onAction(DIALOG_ID_RENAME, ACTION_ID_OK, retMap);
                }
                dialog.dismiss();
            }
        }
    }
}
