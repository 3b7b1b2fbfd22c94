/*
 * Lets the user pick one of four lock-time options, edit a folder name and toggle showing original
 * file names for a DataEncrypt supplied by the caller. showDialog builds the views through
 * initViews, which reads the object's current values into them, then shows a fixed-size dialog.
 * Lock-time taps write the index straight into the shared object and repaint the row via
 * changeStateOfLocktime. The folder name and checkbox are copied back only when OK is pressed.
 */
package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil_release.net.bean.DataEncrypt;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

/**
 * Dialog that edits the given DataEncrypt in place. It reports DIALOG_ID_ENCRYPT_SETTING to dialogActionListener:
 * ACTION_ID_OK on OK, with the object under key "dataEncrypt", and ACTION_ID_CANCEL when cancelled.
 */
public class DialogEncryptSetting extends DialogLibBase implements View.OnClickListener {
    LinearLayout dialogLayout;

    TextView encrypt_lock_time_1, encrypt_lock_time_2, encrypt_lock_time_3, encrypt_lock_time_4;
    EditText encrypt_folder_name;
    CheckBox show_original_file_name;

    TextView ok, cancel;

    /**
     * Holds the four options in display order, so array index i is the value stored in
     * lock_count_down for option i.
     */
    TextView[] lockTimeArray = null;

    /**
     * This is the caller's object itself, not a copy, so every edit made here is visible to the
     * caller.
     */
    DataEncrypt dataEncrypt;

    /**
     * initViews is not run here, so no views exist until showDialog.
     */
    public DialogEncryptSetting(Context context, DataEncrypt dataEncrypt) {
        this.context = context;


        this.dataEncrypt = dataEncrypt;
    }

    /**
     * Runs on back or outside-touch cancel. It reports DIALOG_ID_ENCRYPT_SETTING with ACTION_ID_CANCEL and no data; no edits
     * are read back.
     */
    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            if (dialogActionListener != null) {
                dialogActionListener.onAction(DIALOG_ID_ENCRYPT_SETTING, ACTION_ID_CANCEL, null);
            }
        }

    };

    void initViews() {
        dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_encrypt_setting, null);

        encrypt_lock_time_1 = (TextView) dialogLayout.findViewById(R.id.encrypt_lock_time_1);
        encrypt_lock_time_2 = (TextView) dialogLayout.findViewById(R.id.encrypt_lock_time_2);
        encrypt_lock_time_3 = (TextView) dialogLayout.findViewById(R.id.encrypt_lock_time_3);
        encrypt_lock_time_4 = (TextView) dialogLayout.findViewById(R.id.encrypt_lock_time_4);

        encrypt_folder_name = (EditText) dialogLayout.findViewById(R.id.encrypt_folder_name);

        show_original_file_name = (CheckBox) dialogLayout.findViewById(R.id.show_original_file_name);

        ok = (TextView) dialogLayout.findViewById(R.id.ok);
        cancel = (TextView) dialogLayout.findViewById(R.id.cancel);

        lockTimeArray = new TextView[]{encrypt_lock_time_1, encrypt_lock_time_2, encrypt_lock_time_3, encrypt_lock_time_4};

        // Values above 3 are capped so the selection stays inside the four-entry array; this
        // writes into the caller's object even if the dialog is later cancelled. A negative value
        // is left alone and matches no index, so all four options draw as unselected.
        if (dataEncrypt.lock_count_down > 3) {
            dataEncrypt.lock_count_down = 3;
        }

        changeStateOfLocktime(dataEncrypt.lock_count_down);
        if (dataEncrypt.encrypt_folder_name != null)
            encrypt_folder_name.setText(dataEncrypt.encrypt_folder_name);

        encrypt_lock_time_1.setOnClickListener(this);
        encrypt_lock_time_2.setOnClickListener(this);
        encrypt_lock_time_3.setOnClickListener(this);
        encrypt_lock_time_4.setOnClickListener(this);

        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);

        show_original_file_name.setChecked(dataEncrypt.show_original_file_name);
    }

    /**
     * Walks all four options, giving the one at index the green background and main text color and
     * every other the dark background and gray text; for example, index 2 highlights the third
     * option only.
     */
    void changeStateOfLocktime(int index) {
        for (int i = 0; i < lockTimeArray.length; i++) {
            if (i == index) {
                lockTimeArray[i].setBackgroundResource(R.drawable.btn_rectangle_green);
                lockTimeArray[i].setTextColor(context.getResources().getColor(R.color.main_color));
            } else {
                lockTimeArray[i].setBackgroundResource(R.drawable.btn_rectangle_dark);
                lockTimeArray[i].setTextColor(context.getResources().getColor(R.color.dialog_attri_text_color_gray));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each tap stores its option index at once, so a later cancel does not restore the
        // previous lock time in the shared object.
        if (v == encrypt_lock_time_1) {
            dataEncrypt.lock_count_down = 0;
            changeStateOfLocktime(dataEncrypt.lock_count_down);
        } else if (v == encrypt_lock_time_2) {
            dataEncrypt.lock_count_down = 1;
            changeStateOfLocktime(dataEncrypt.lock_count_down);
        } else if (v == encrypt_lock_time_3) {
            dataEncrypt.lock_count_down = 2;
            changeStateOfLocktime(dataEncrypt.lock_count_down);
        } else if (v == encrypt_lock_time_4) {
            dataEncrypt.lock_count_down = 3;
            changeStateOfLocktime(dataEncrypt.lock_count_down);
        } else if (v == ok) {
            // The folder name overwrites the stored one whenever the field yields text, including
            // an empty string when the user has cleared it.
            Editable editable = encrypt_folder_name.getText();
            if (editable != null && editable.toString() != null) {
                dataEncrypt.encrypt_folder_name = editable.toString();
            }
            dataEncrypt.show_original_file_name = show_original_file_name.isChecked();

            // The listener receives the same DataEncrypt instance it passed in, wrapped under the
            // key "dataEncrypt".
            HashMap<String, Object> retMap = new HashMap<String, Object>();
            retMap.put("dataEncrypt", dataEncrypt);
            if (dialogActionListener != null) {
                dialogActionListener.onAction(DIALOG_ID_ENCRYPT_SETTING, ACTION_ID_OK, retMap);
            }
            // dismiss() does not fire onCancelListener, so OK never also reports ACTION_ID_CANCEL.
            dialog.dismiss();

        }
        else if (v == cancel) {
            cancelDialog();
        }
    }

    @Override
    public void showDialog() {

        // With a null DataEncrypt nothing is built or shown, and the listener is never called.
        if (dataEncrypt != null) {
            initViews();

            dialog = new Dialog(context, R.style.NoShadowDialogTheme);
            dialog.setContentView(dialogLayout);
            if (cancelable == true) {
                dialog.setCancelable(true);
            }
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnCancelListener(onCancelListener);

            // The size is 280 by 400 in dp, each passed through GlobalUtils.dip2px before
            // setDialogSize.
            setDialogSize(GlobalUtils.dip2px(context, 280), GlobalUtils.dip2px(context, 400));

            dialog.show();
        }
    }

}
