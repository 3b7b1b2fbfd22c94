/*
 * Edits a custom width and height in two number fields and returns them on confirm. The
 * constructor's values prefill the fields only when positive. showDialog builds the views through
 * initViews, sizes the dialog and keeps the navigation bar hidden by resetting the system UI flags
 * whenever they change. On OK, an empty field falls back to its hint, both values are parsed with
 * GlobalUtils.parseInt, and a non-positive width or height shows a toast and leaves the dialog
 * open; a valid pair dismisses the dialog and then reports, so the cancel listener does not also
 * fire.
 */
package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

/**
 * Takes a custom width and height for scaling. Confirming reports DIALOG_ID_CUSTOM_SCALE with ACTION_ID_OK, and
 * back or outside touches report ACTION_ID_CANCEL.
 */
public class DialogScale extends DialogLibBase
{
    public static final String DATA_KEY_CUSTOM_SCALE_WIDTH = "DATA_KEY_CUSTOM_SCALE_WIDTH";
    public static final String DATA_KEY_CUSTOM_SCALE_HEIGHT = "DATA_KEY_CUSTOM_SCALE_HEIGHT";
    
    Button scale_cancel, scale_ok;
    EditText scale1, scale2;
    LinearLayout dialogLayout;
    /**
     * These start as the constructor's values and are overwritten by every OK press, including
     * presses that fail the check.
     */
    int displayCustomScaleWidth = 0;
    int displayCustomScaleHeight = 0;
    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener()
    {
        
        @Override
        public void onCancel(DialogInterface dialog)
        {
            if (dialogActionListener != null)
            {
                dialogActionListener.onAction(DIALOG_ID_CUSTOM_SCALE, ACTION_ID_CANCEL, null);
            }
        }
    };
    
    /**
     * Zero or negative values leave the matching field blank, so its hint shows instead.
     */
    public DialogScale(Context context, int scaleCustomWidth, int scaleCustomHeight)
    {
        this.context = context;
        this.displayCustomScaleWidth = scaleCustomWidth;
        this.displayCustomScaleHeight = scaleCustomHeight;
    }
    
    void initViews()
    {
        dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_scale, null);
        scale1 = (EditText) dialogLayout.findViewById(R.id.scale1);
        scale2 = (EditText) dialogLayout.findViewById(R.id.scale2);
        
        scale_cancel = (Button) dialogLayout.findViewById(R.id.scale_cancel);
        scale_ok = (Button) dialogLayout.findViewById(R.id.scale_ok);
        
        // Example: a width of 1280 becomes the text "1280", while a width of 0 leaves the field
        // empty.
        if (displayCustomScaleWidth > 0)
        {
            scale1.setText("" + displayCustomScaleWidth);
        }
        if (displayCustomScaleHeight > 0)
        {
            scale2.setText("" + displayCustomScaleHeight);
        }
        scale_cancel.setOnClickListener(onClickListener);
        scale_ok.setOnClickListener(onClickListener);
        
    }
    
    /**
     * Assigned as a field initializer, so it already exists when showDialog calls initViews and
     * hands it to both buttons.
     */
    View.OnClickListener onClickListener = new View.OnClickListener()
    {
        
        @Override
        public void onClick(View v)
        {
            if (v == scale_cancel)
            {
                cancelDialog();
            }
            else if (v == scale_ok)
            {
                // an empty field falls back to its hint
                Editable editable1 = scale1.getEditableText();
                Editable editable2 = scale2.getEditableText();
                String value1 = null, value2 = null;
                // A field that is empty and has no hint leaves its value null when it is passed to
                // parseInt.
                if (editable1 != null && !"".equals(editable1.toString()))
                {
                    value1 = editable1.toString();
                }
                else if (scale1.getHint() != null)
                {
                    value1 = scale1.getHint().toString();
                }
                
                if (editable2 != null && !"".equals(editable2.toString()))
                {
                    value2 = editable2.toString();
                }
                else if (scale2.getHint() != null)
                {
                    value2 = scale2.getHint().toString();
                }
                
                displayCustomScaleWidth = GlobalUtils.parseInt(value1);
                displayCustomScaleHeight = GlobalUtils.parseInt(value2);
                // Width is checked first, so when both values are bad only the width toast
                // appears.
                if (displayCustomScaleWidth <= 0)
                {
                    Toast.makeText(context, context.getString(R.string.player_invalid_width), Toast.LENGTH_SHORT)
                            .show();
                }
                else if (displayCustomScaleHeight <= 0)
                {
                    Toast.makeText(context, context.getString(R.string.player_invalid_height),
                            Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Dismiss comes before the report and does not trigger the cancel listener, so
                    // the listener hears only the OK.
                    dialog.dismiss();
                    if (dialogActionListener != null)
                    {
                        HashMap<String, Object> retMap = new HashMap<String, Object>();
                        // The width entry holds the String as typed or hinted, while the height
                        // entry holds the parsed int.
                        retMap.put(DATA_KEY_CUSTOM_SCALE_WIDTH, value1);
                        retMap.put(DATA_KEY_CUSTOM_SCALE_HEIGHT, displayCustomScaleHeight);
                        dialogActionListener.onAction(DIALOG_ID_CUSTOM_SCALE, ACTION_ID_OK,
                                retMap);
                    }
                    
                }
                
                
            }
        }
    };
    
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
        // Only the first argument depends on the screen, and a screenWidth of 1920 gives 900. The
        // second argument lets the content decide its own size.
        setDialogSize(GlobalUtils.screenWidth * 30 / 64, LayoutParams.WRAP_CONTENT);
        
        
        // Set before show so the window first appears without the navigation bar.
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // re-hide the system bars whenever they become visible again
        dialog.getWindow().getDecorView()
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        int  flag = 0x00000F07;
                        if (Build.VERSION.SDK_INT >= 14) {
                            flag += 0x00001000;
                        } else {
                            flag |= 1;
                        }

                        dialog.getWindow().getDecorView().setSystemUiVisibility(flag);


                    }
                });

        dialog.show();
        
    }
}
