/*
 * Shows a small note popup under an anchor view, 10dp right and 10dp down, 35dp tall and as wide
 * as its content. Each showPopWindow call builds a new PopupWindow. dismissPopWindow closes the
 * newest one if it is showing.
 */
package com.talrolio.android.nil.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

public class KeybroadNotePopWindow {
	
	PopupWindow mPopupWindow = null;
	Context context;

	public KeybroadNotePopWindow(Context con){
		context = con;
	}
	
	public void showPopWindow(View view ,int yoff){
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_keybroad_note, null);
		int width = ViewGroup.LayoutParams.WRAP_CONTENT;
		int height =  GlobalUtils.dip2px(context, 35);
		mPopupWindow = new PopupWindow(context);
		// Giving it a background lets outside touches and the back key dismiss the popup.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setWidth(width);
		mPopupWindow.setHeight(height);
		mPopupWindow.setContentView(linearLayout);
		mPopupWindow.showAsDropDown(view, GlobalUtils.dip2px(context, 10), GlobalUtils.dip2px(context, 10));
	}
	
	public void dismissPopWindow(){
		if(mPopupWindow != null){
			if(mPopupWindow.isShowing()){
				mPopupWindow.dismiss();
			}
		}
	}
}
