/*
 * Builds an update-notes dialog: initViews splits the new_update_content string resource on
 * newlines and adds one horizontal row per line to the changelog container, each row holding a
 * number label such as "1." and the line's text. showDialog must run initViews first, because it
 * inflates dialogLayout fresh each time and then wraps it in a Dialog sized from GlobalUtils
 * screen figures. The OK label, a back press and an outside touch each lead to a single report to
 * dialogActionListener before the dialog closes. For Chinese locales, the scroll view's bar and
 * touch handling depend on how many lines were found.
 */
package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.Locale;

/**
 * Shows the new_update_content string as a numbered list, one row per line. OK and cancel both
 * report DIALOG_ID_NEW_UPDATE_CONTENT with ACTION_ID_CANCEL, so a listener cannot tell them apart.
 */
public class DialogNewUpdateContent extends DialogLibBase implements View.OnClickListener
{
    
    
    /**
     * View references are filled by initViews and stay null until showDialog runs.
     */
    TextView dialog_new_update_content_ok, dialog_new_version_note;
    LinearLayout dialog_changelog_layout;
    ScrollView dialog_scrollview;
    LinearLayout dialogLayout;
    /**
     * Kept as a field because the touch listener reads its length on every touch, long after
     * initViews has returned.
     */
    String[] new_update_content;
    
    /**
     * Fires for back presses and outside touches. The OK path dismisses instead, and dismiss does
     * not call an OnCancelListener, so each close reports only once.
     */
    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener()
    {
        
        @Override
        public void onCancel(DialogInterface dialog)
        {
            if (dialogActionListener != null)
            {
                dialogActionListener.onAction(DIALOG_ID_NEW_UPDATE_CONTENT, ACTION_ID_CANCEL, null);
            }
        }
    };
    
    /**
     * Stores only the context; no views exist until showDialog calls initViews.
     */
    public DialogNewUpdateContent(Context context)
    {
        this.context = context;
    }
    
    void initViews()
    {
        // Inflated without a parent so the Dialog can take it as its content view later. Each call
        // builds a new tree, so rows from an earlier show are not carried over.
        dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_new_update_content, null);
        dialog_changelog_layout = (LinearLayout) dialogLayout.findViewById(R.id.dialog_changelog_layout);
        dialog_scrollview = (ScrollView) dialogLayout.findViewById(R.id.dialog_scrollview);
        dialog_new_update_content_ok = (TextView) dialogLayout.findViewById(R.id.dialog_new_update_content_ok);
        dialog_new_version_note = (TextView) dialogLayout.findViewById(R.id.dialog_new_version_note);
        // The version note and the layout's own changelog text view are hidden, so the content
        // appears only through the generated rows.
        dialog_new_version_note.setVisibility(View.GONE);
        dialogLayout.findViewById(R.id.dialog_new_version_changelog).setVisibility(View.GONE);
        dialog_new_update_content_ok.setOnClickListener(this);
        
        // String.split drops trailing empty strings, so "A\nB\n" gives two rows, while an empty
        // resource still gives one row with empty text.
        new_update_content = context.getResources().getString(R.string.new_update_content).split("\n");
        for (int i = 0; i < new_update_content.length; i++)
        {
            LinearLayout linearLayout = new LinearLayout(context);
            LinearLayout.LayoutParams linearLayoutParams1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            linearLayoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
            // Only rows after the first get the 28dp top gap, so the list starts flush with its
            // container.
            if (i > 0)
            {
                linearLayoutParams1.topMargin = GlobalUtils.dip2px(context, 28f);
            }
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(linearLayoutParams1);
            
            TextView textViewNum = new TextView(context);
            textViewNum.setTextColor(context.getResources().getColor(R.color.player_dialog_text_color));
            textViewNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            LinearLayout.LayoutParams linearLayoutParams2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParams2.gravity = Gravity.TOP | Gravity.LEFT;
            linearLayoutParams2.rightMargin = GlobalUtils.dip2px(context, 12f);
            textViewNum.setLayoutParams(linearLayoutParams2);
            // i + 1 is summed before the string is joined, so index 0 shows "1." rather than
            // "01.".
            textViewNum.setText(i + 1 + ".");
            linearLayout.addView(textViewNum);
            
            TextView textView = new TextView(context);
            textView.setTextColor(context.getResources().getColor(R.color.player_dialog_text_color));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            LinearLayout.LayoutParams linearLayoutParams3 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParams3.gravity = Gravity.LEFT;
            textView.setLayoutParams(linearLayoutParams3);
            textView.setText(new_update_content[i]);
            linearLayout.addView(textView);
            dialog_changelog_layout.addView(linearLayout);
        }
        
        // The language code is matched by substring. Outside such locales the scroll bar keeps
        // whatever the layout set.
        if (Locale.getDefault().getLanguage().contains("zh"))
        {
            // More than four lines may overflow the box, so the bar is shown; with four or fewer
            // it is hidden.
            if (new_update_content.length > 4)
            {
                dialog_scrollview.setVerticalScrollBarEnabled(true);
            }
            else
            {
                dialog_scrollview.setVerticalScrollBarEnabled(false);
            }
        }
        dialog_scrollview.setOnTouchListener(new View.OnTouchListener()
        {
            
            // consume touches so a short Chinese changelog does not scroll
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // The length comes from the array built in the same initViews call. With three
                // lines under a zh locale, true is returned and the ScrollView never receives the
                // event.
                if (new_update_content.length < 4)
                {
                    if (Locale.getDefault().getLanguage().contains("zh"))
                    {
                        return true;
                    }
                }
                return false;
            }
        });
        
    }
    
    @Override
    public void showDialog()
    {
        initViews();
        dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(dialogLayout);
        // When cancelable is false, the Dialog keeps its own default instead of being made
        // non-cancelable, and outside touches still cancel in every case.
        if (cancelable)
        {
            dialog.setCancelable(true);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(onCancelListener);
        // Multiplying before dividing keeps integer precision. A screenHeight of 1080 gives
        // 1080*18/36 = 540 at screenSize 7 or more and 1080*26/36 = 780 otherwise, and the other
        // argument is 394dp converted to pixels.
        if (GlobalUtils.screenSize >= 7)
        {
            setDialogSize(GlobalUtils.screenHeight * 18 / 36, GlobalUtils.dip2px(context, 394f));
        }
        else
        {
            setDialogSize(GlobalUtils.screenHeight * 26 / 36, GlobalUtils.dip2px(context, 394f));
        }
        // Any exception from show is dropped, so a failed show leaves the dialog unseen and no
        // listener call happens.
        try
        {
            dialog.show();
        }
        catch (Exception e)
        {
        }
        
    }
    
    @Override
    public void onClick(View v)
    {
        // The report goes out before dismiss, so the listener runs while the dialog is still on
        // screen.
        if (v == dialog_new_update_content_ok)
        {
            if (dialogActionListener != null)
            {
                dialogActionListener.onAction(DIALOG_ID_NEW_UPDATE_CONTENT, ACTION_ID_CANCEL, null);
            }
            dialog.dismiss();
        }
        
    }
}
