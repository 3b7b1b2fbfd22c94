/*
 * Dialog that collects a tip-off reason: one of six preset check boxes, or free text typed by the
 * user. OK hands the reason to dialogActionListener. showDialog rebuilds every view through
 * initViews on each call, then sizes the dialog from the screen dimensions. onCheckedChanged makes
 * the check boxes behave as a single choice, and non-empty typed text unchecks them all.
 * getTipOffReason takes the first checked box before any text. Cancel goes through the base
 * class's cancelDialog.
 */
package com.talrolio.android.nil.sec.bbs.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

public class DialogTipOff extends DialogLibBase implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public DialogTipOff(Context context) {
        // Only stores the context; no views exist until showDialog runs.
        this.context = context;
    }

    @Override
    public void showDialog() {
        initViews();

        dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(dialogLayout);
        // setCancelable is called only when cancelable is set; otherwise the dialog keeps its
        // default, while cancel on outside touch is always turned on.
        if (cancelable)
            dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(onCancelListener);

        // For a 1200 by 800 screen, size 7 or more passes 720 and 320, and a smaller screen passes
        // 1020 and 480 (integer arithmetic).
        if (GlobalUtils.screenSize >= 7)
            setDialogSize(GlobalUtils.screenHeight * 3 / 5, GlobalUtils.screenWidth * 2 / 5);
        else
            setDialogSize(GlobalUtils.screenHeight * 85 / 100, GlobalUtils.screenWidth * 3 / 5);
        dialog.show();

    }

    void initViews() {
        dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_tip_off, null);
        tip_off_reason1 = (CheckBox) dialogLayout.findViewById(R.id.tip_off_reason1);
        tip_off_reason2 = (CheckBox) dialogLayout.findViewById(R.id.tip_off_reason2);
        tip_off_reason3 = (CheckBox) dialogLayout.findViewById(R.id.tip_off_reason3);
        tip_off_reason4 = (CheckBox) dialogLayout.findViewById(R.id.tip_off_reason4);
        tip_off_reason5 = (CheckBox) dialogLayout.findViewById(R.id.tip_off_reason5);
        tip_off_reason6 = (CheckBox) dialogLayout.findViewById(R.id.tip_off_reason6);
        // Both listeners loop over this array to reach all six boxes, so it must exist before any
        // box or text event fires.
        checkBoxeArray = new CheckBox[] { tip_off_reason1, tip_off_reason2, tip_off_reason3, tip_off_reason4, tip_off_reason5, tip_off_reason6 };
        tip_off_other_reason = (EditText) dialogLayout.findViewById(R.id.tip_off_other_reason);

        tip_off_cancel = (TextView) dialogLayout.findViewById(R.id.tip_off_cancel);
        tip_off_ok = (TextView) dialogLayout.findViewById(R.id.tip_off_ok);

        tip_off_cancel.setOnClickListener(this);
        tip_off_ok.setOnClickListener(this);

        tip_off_reason1.setOnCheckedChangeListener(this);
        tip_off_reason2.setOnCheckedChangeListener(this);
        tip_off_reason3.setOnCheckedChangeListener(this);
        tip_off_reason4.setOnCheckedChangeListener(this);
        tip_off_reason5.setOnCheckedChangeListener(this);
        tip_off_reason6.setOnCheckedChangeListener(this);

        // Typing a custom reason clears all preset reasons
        tip_off_other_reason.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty text unchecks the boxes; clearing the field leaves them as they
                // are, and the resulting unchecked events are ignored by onCheckedChanged.
                if (s != null && s.toString() != null && !"".equals(s.toString())) {
                    for (CheckBox checkBox : checkBoxeArray) {
                        checkBox.setChecked(false);
                    }
                }
            }
        });
    }

    LinearLayout dialogLayout;
    CheckBox tip_off_reason1;
    CheckBox tip_off_reason2;
    CheckBox tip_off_reason3;
    CheckBox tip_off_reason4;
    CheckBox tip_off_reason5;
    CheckBox tip_off_reason6;
    CheckBox[] checkBoxeArray = null;
    EditText tip_off_other_reason;
    TextView tip_off_cancel;
    TextView tip_off_ok;

    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
        }
    };

    String getTipOffReason() {
        // Returns the text of the first checked box from 1 to 6, else the typed text when
        // non-empty, else null. A checked box wins even if the text field still holds text, since
        // checking a box does not clear it.
        String result = null;

        if (tip_off_reason1.isChecked()) {
            result = tip_off_reason1.getText().toString();
        } else if (tip_off_reason2.isChecked()) {
            result = tip_off_reason2.getText().toString();
        } else if (tip_off_reason3.isChecked()) {
            result = tip_off_reason3.getText().toString();
        } else if (tip_off_reason4.isChecked()) {
            result = tip_off_reason4.getText().toString();
        } else if (tip_off_reason5.isChecked()) {
            result = tip_off_reason5.getText().toString();
        } else if (tip_off_reason6.isChecked()) {
            result = tip_off_reason6.getText().toString();
        } else {
            Editable editable = tip_off_other_reason.getText();
            if (editable != null && !"".equals(editable.toString())) {
                result = editable.toString();
            }
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        if (v == tip_off_ok) {
            String reason = getTipOffReason();
            // A null or empty reason shows a toast and keeps the dialog open.
            if (reason == null || "".equals(reason)) {
                Toast.makeText(context, context.getString(R.string.bbs_tip_off_reason_is_null), Toast.LENGTH_SHORT).show();
            } else {
                // Dismisses before notifying, and passes the reason in the map under the key
                // "reason".
                dialog.dismiss();
                if (dialogActionListener != null) {
                    HashMap<String, Object> retMap = new HashMap<String, Object>();
                    retMap.put("reason", reason);
                    dialogActionListener.onAction(DIALOG_ID_TIP_OFF, ACTION_ID_OK, retMap);
                }
            }

        } else if (v == tip_off_cancel) {
            cancelDialog();
        }
    }

    // Keeps only one reason checked at a time
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Listeners are removed while unchecking so setChecked does not re-enter this method, then
        // restored. Checking box 3 while box 1 is checked clears all six, re-checks 3 and
        // reattaches the listeners; unchecked events do nothing.
        if (isChecked) {
            for (CheckBox checkBox : checkBoxeArray) {
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(false);
            }
            buttonView.setChecked(true);
            for (CheckBox checkBox : checkBoxeArray) {
                checkBox.setOnCheckedChangeListener(this);
            }
        }
    }

}
