/*
 * Shows a dialog with a barrage on/off checkbox and a text box for turning the overlay on or off
 * and sending text. Toggling the checkbox, directly or through its label, updates
 * isBarrageEnabled. It also recolours the label, switches the send button between OK and send
 * wording, and saves the visibility to local settings at once. The send button reports the flag
 * and text and then dismisses; cancel goes through onCancelListener. initViews runs inside
 * showDialog, so the listeners depend on views built there.
 */
package com.talrolio.android.nil.sec.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.utils.GlobalNetUtils;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

/**
 * Bullet-comment (barrage) dialog: an on/off toggle plus a text box. Send reports onAction(DIALOG_ID_BARRAGE,
 * ACTION_ID_OK, map) with the flag and text. Cancel reports onAction(DIALOG_ID_BARRAGE, ACTION_ID_CANCEL, map) with the flag and empty
 * text.
 */
public class DialogBarrage extends DialogLibBase {
    // 弹幕设置
    CheckBox barrage_enable;
    EditText barrage_enter_content;
    TextView barrage_enable_text;
    TextView barrage_cancel, barrage_send;
    /**
     * Starts as the caller's value and afterwards mirrors the checkbox through
     * onCheckedChangeListener.
     */
    boolean isBarrageEnabled = true;

    LinearLayout dialogLayout = null;

    public static final String DATA_KEY_BARRAGE_ENABLE = "DATA_KEY_BARRAGE_ENABLE";
    public static final String DATA_KEY_BARRAGE_CONTENT = "DATA_KEY_BARRAGE_CONTENT";

    public DialogBarrage(Context con, boolean isBarrageEnabled) {
        context = con;
        this.isBarrageEnabled = isBarrageEnabled;
    }

    void initViews() {
        dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.dialog_barrage, null);
        barrage_enable = (CheckBox) dialogLayout.findViewById(R.id.barrage_enable);
        barrage_enter_content = (EditText) dialogLayout.findViewById(R.id.barrage_enter_content);
        barrage_cancel = (TextView) dialogLayout.findViewById(R.id.barrage_cancel);
        barrage_send = (TextView) dialogLayout.findViewById(R.id.barrage_send);
        barrage_enable_text = (TextView) dialogLayout.findViewById(R.id.barrage_enable_text);
        // Same styling as onCheckedChangeListener, done here too because setChecked below fires
        // the listener only when the checkbox state actually changes.
        if (!isBarrageEnabled) {
            barrage_enable_text.setTextColor(context.getResources().getColor(R.color.white));
            barrage_send.setText(context.getString(R.string.ok));
        } else {
            barrage_enable_text.setTextColor(context.getResources().getColor(R.color.main_color));
            barrage_send.setText(context.getString(R.string.dialog_send_barrage));
        }

        barrage_cancel.setOnClickListener(onClickListener);
        barrage_send.setOnClickListener(onClickListener);
        barrage_enable_text.setOnClickListener(onClickListener);
        // The listener is attached before setChecked, so an initial state change also runs it and
        // writes the setting.
        barrage_enable.setOnCheckedChangeListener(onCheckedChangeListener);

        barrage_enable.setChecked(isBarrageEnabled);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == barrage_cancel) {
                cancelDialog();
            } else if (v == barrage_send) {
                String content = barrage_enter_content.getText().toString();
                // sending non-empty content needs a network connection
                if (content == null || content.equals("")
                        || GlobalNetUtils.isNetworkEnable(context)) {
                    // Empty text passes without a network check, so tapping OK just to change the
                    // toggle works offline.
                    if (dialogActionListener != null) {
                        HashMap<String, Object> retMap = new HashMap<String, Object>();
                        retMap.put(DATA_KEY_BARRAGE_ENABLE, isBarrageEnabled);
                        retMap.put(DATA_KEY_BARRAGE_CONTENT, content);
                        dialogActionListener.onAction(DIALOG_ID_BARRAGE, ACTION_ID_OK, retMap);
                    }
                    dialog.dismiss();
                } else {
                    // Non-empty text with no network keeps the dialog open and reports nothing;
                    // duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(context, context.getString(R.string.no_net), 0).show();
                }
            } else if (barrage_enable_text == v) {
                // Tapping the label flips the checkbox; the change listener then updates the flag,
                // styling and setting.
                barrage_enable.setChecked(isBarrageEnabled ? false : true);
            }

        }
    };

    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            isBarrageEnabled = isChecked;
            if (!isBarrageEnabled) {
                barrage_enable_text.setTextColor(context.getResources().getColor(R.color.white));
                barrage_send.setText(context.getString(R.string.ok));
            } else {
                barrage_enable_text.setTextColor(context.getResources().getColor(R.color.main_color));
                barrage_send.setText(context.getString(R.string.dialog_send_barrage));
            }
            // Saved on every toggle, so a later cancel does not undo the new visibility.
            LocalDataManager.getInstance(context).getSetting()
                    .setDanmakuVisible(isBarrageEnabled);
        }
    };

    /**
     * Reports the current flag with empty content, so a toggle made before cancelling still
     * reaches the caller.
     */
    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            if (dialogActionListener != null) {
                HashMap<String, Object> retMap = new HashMap<String, Object>();
                retMap.put(DATA_KEY_BARRAGE_ENABLE, isBarrageEnabled);
                retMap.put(DATA_KEY_BARRAGE_CONTENT, "");
                dialogActionListener.onAction(DIALOG_ID_BARRAGE, ACTION_ID_CANCEL, retMap);
            }
        }
    };

    @Override
    public void showDialog() {
        initViews();
        dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(dialogLayout);
        // Outside touches also cancel, so they go through onCancelListener like the cancel button
        // path.
        if (cancelable) {
            dialog.setCancelable(true);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(onCancelListener);
        setDialogSize();
        dialog.show();
    }
}
