/*
 * Asks for a number in one of two modes chosen by setSpeedJumpInterval: whole seconds, prefilled
 * from setTime, or a decimal speed interval, prefilled from setInterval. The setters only store
 * fields, so they must run before showDialog, which calls initViews to build the layout, apply the
 * title and tip, and install the input watcher from setRegion. The watcher caps typed values at
 * 600 seconds or 1.0 as the user types. OK parses the text, reports it to dialogActionListener and
 * closes the dialog.
 */
package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * Two modes. Whole seconds report DIALOG_ID_FAST_FORWARD with an Integer under DATA_KEY_TIME. Speed jump interval
 * reports DIALOG_ID_SPEED_INTERVAL with a Float under DATA_KEY_INTERVAL. No cancel listener is set, so back or outside
 * touch reports nothing.
 */
public class DialogFastForwardTime extends DialogLibBase implements View.OnClickListener{
    
    public static final String DATA_KEY_TIME="DATA_KEY_TIME";
    public static final String DATA_KEY_INTERVAL = "DATA_KEY_INTERVAL";
    /**
     * Seconds shown as the starting text in whole-second mode; OK parses into a local of the same
     * name and never updates this field.
     */
    int time=0;
    LinearLayout dialogLayout;
    TextView dialog_title;
    TextView dialog_tip;
    EditText dialog_edit;
    TextView dialog_ok,dialog_cancel;
    
    String title;
    String tip;
    
  //设置为速度调节间隔
    boolean isSetSpeedJumpInterval = false;
    /**
     * Starting text in interval mode, shown as "0.25" unless setInterval changes it.
     */
    float speedJumpInterval = 0.25f; 
    
    
    /**
     * These are the bounds the watcher checks while typing: seconds are capped at MAX_MARK and
     * intervals at MAX_INTERVAL. A MIN_MARK or MAX_MARK of -1 switches the seconds check off.
     */
    private int MIN_MARK = 0;
    private int MAX_MARK = 600;
    private float MIN_INTERVAL = 0.01f;
    private float MAX_INTERVAL = 1.0f;

    public DialogFastForwardTime(Context context) {
        this.context = context;
    }
    
    void initViews() {
        dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_fast_forward_time, null);
        dialog_edit = (EditText) dialogLayout.findViewById(R.id.dialog_seconds_edit);
        dialog_cancel = (TextView) dialogLayout.findViewById(R.id.dialog_cancel);
        dialog_ok = (TextView) dialogLayout.findViewById(R.id.dialog_ok);
        dialog_title = (TextView) dialogLayout.findViewById(R.id.dialog_title);
        dialog_tip = (TextView) dialogLayout.findViewById(R.id.dialog_tip);
        
        dialog_cancel.setOnClickListener(this);
        dialog_ok.setOnClickListener(this);
        
        // The watcher is attached before the setText calls below, so the prefilled value also
        // passes through the caps.
        setRegion(dialog_edit);
        
        if(title!=null){
            dialog_title.setText(title);
        }
        if(tip!=null){
            dialog_tip.setText(tip);
        }
        if(isSetSpeedJumpInterval){
            dialog_edit.setInputType(0x2002);//设置成浮点类型
            dialog_edit.setText(speedJumpInterval+"");
        }else{
            dialog_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
            dialog_edit.setText(time+"");
        }
    }

    @Override
    public void onClick(View v) {
        if(v==dialog_cancel){
            cancelDialog();
        }
        else if(v==dialog_ok){
            // Leading and trailing spaces are trimmed before parsing, so " 30 " reads as 30.
            String newTime = dialog_edit.getEditableText().toString().trim();
            if(isSetSpeedJumpInterval){
                float interval = 0f;
                try{
                    // The typed value is rounded to two decimals, so "0.256" becomes 0.26. If
                    // parsing throws, a toast is shown and the dialog stays open with nothing
                    // reported.
                    DecimalFormat myformat = new DecimalFormat("0.00");
                    String transform = myformat.format(GlobalUtils.parseFloat(newTime));
                    interval = GlobalUtils.parseFloat(transform);
                }catch(Exception ex){
                    Toast.makeText(context, context.getString(R.string.dialog_fast_forward_invalid_time), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (dialogActionListener != null) {
                    HashMap<String, Object> retMap = new HashMap<String, Object>();
                    
                    // A result of zero or below is raised to 0.01; for example, "0.004" rounds to
                    // 0.00 and is sent as 0.01.
                    if(interval<=0){
                        interval = 0.01f;
                    }
                    retMap.put(DATA_KEY_INTERVAL, interval);
                    dialogActionListener.onAction(DIALOG_ID_SPEED_INTERVAL, ACTION_ID_OK, retMap);
                }
            }else{
                int time = 0;
                try{
                    // Empty text, or anything Integer.parseInt rejects such as "1.5", shows the
                    // invalid-time toast and keeps the dialog open.
                    time = Integer.parseInt(newTime);
                }catch(Exception ex){
                    Toast.makeText(context, context.getString(R.string.dialog_fast_forward_invalid_time), Toast.LENGTH_SHORT).show();
                    return;
                }
                // No bound is applied here, so the value sent is whatever the field holds after
                // the watcher's caps.
                if (dialogActionListener != null) {
                    HashMap<String, Object> retMap = new HashMap<String, Object>();
                    retMap.put(DATA_KEY_TIME, time);
                    dialogActionListener.onAction(DIALOG_ID_FAST_FORWARD, ACTION_ID_OK, retMap);
                }
            }
            // This is reached only after a successful parse, and it runs even when no listener is
            // set.
            dialog.dismiss();
        }
    }

    public void setTitle(String title){
        this.title = title;
    }
    
    public void setTip(String tip){
        this.tip = tip;
    }
    
    public void setSpeedJumpInterval(boolean speed){
        this.isSetSpeedJumpInterval = speed;
    }
    
    public void setInterval(float interval){
        this.speedJumpInterval = interval;
    }
    
    public void setTime(int time){
        this.time = time;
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
        // Integer division on the global screen size: with screenHeight 720 the large branch gives
        // 720*10/36 = 200 and the other gives 720*19/36 = 380.
        if(GlobalUtils.screenSize >= 7){
            setDialogSize(GlobalUtils.screenWidth*21/64, GlobalUtils.screenHeight*10/36);
        }else{
            setDialogSize(GlobalUtils.screenWidth*30/64, GlobalUtils.screenHeight*19/36);
        }
        dialog.show();
        
    }
    
    /**
     * Clamps the field while the user types. Both text callbacks replace an over-limit value with
     * the limit itself, and that setText re-enters the watcher, which then finds the value in
     * range and stops.
     */
    private void setRegion(EditText et) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(isSetSpeedJumpInterval){
                    DecimalFormat myformat = new DecimalFormat("0.00");
                    String transform = myformat.format(GlobalUtils.parseFloat(s.toString()));
                    float interval = GlobalUtils.parseFloat(transform);
                    // In interval mode the text is rounded to two decimals before the check, so
                    // "1.5" becomes "1.0", while "1.004" rounds to 1.00 and stays as typed.
                    if(interval>MAX_INTERVAL){
                        String mark = String.valueOf(MAX_INTERVAL);
                         dialog_edit.setText(mark);
                    }else if(interval<MIN_INTERVAL){
                        String mark = String.valueOf(MIN_INTERVAL);
                    }
                }else{
                    // Seconds are checked here only when the edit starts at position 2 or later;
                    // typing "700" is checked on the third digit, parses to 700, and the text is
                    // replaced with "600".
                    if (start > 1 && MIN_MARK!=-1&&MAX_MARK!=-1) {
                        int mark_int = 0;
                        
                        // Text that cannot be parsed leaves mark_int at 0, which is within range,
                        // so nothing is replaced.
                        try {
                            mark_int = Integer.parseInt(s.toString());
                        } catch (NumberFormatException e) {
                        }
                                                
                        if (mark_int > MAX_MARK) {
                            String mark = String.valueOf(MAX_MARK);
                            dialog_edit.setText(mark);
                        } else if (mark_int < MIN_MARK) {
                            String mark = String.valueOf(MIN_MARK);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s!=null&&!s.equals("")){
                    if(isSetSpeedJumpInterval){
                        DecimalFormat myformat = new DecimalFormat("0.00");
                        String transform = myformat.format(GlobalUtils.parseFloat(s.toString()));
                        float interval = GlobalUtils.parseFloat(transform);
                        if(interval>MAX_INTERVAL){
                            String mark = String.valueOf(MAX_INTERVAL);
                             dialog_edit.setText(mark);
                        }else if(interval<MIN_INTERVAL){
                            String mark = String.valueOf(MIN_INTERVAL);
                        }
                    }else{
                        // Unlike onTextChanged, this check runs for every edit regardless of
                        // position, so pasting "9999" is also capped to "600".
                        if (MIN_MARK!=-1&&MAX_MARK!=-1) {
                            int mark_int = 0;
                            try {
                                mark_int = Integer.parseInt(s.toString());
                            } catch (NumberFormatException e) {
                            }
                            
                            if (mark_int > MAX_MARK) {
                                dialog_edit.setText(String.valueOf(MAX_MARK));
                            }
                        }
                    }
                }
            }
        });
    }
    
}
