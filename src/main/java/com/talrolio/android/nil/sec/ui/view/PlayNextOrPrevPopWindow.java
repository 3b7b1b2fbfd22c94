/*
 * Shows an image tip in a popup below an anchor view, choosing the image and its width by whether
 * the default locale's language code contains "zh". Both dimensions are scaled from the screen
 * size in GlobalUtils. The popup is shifted left by half its width and up by yOff.
 */
package com.talrolio.android.nil.sec.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.Locale;

public class PlayNextOrPrevPopWindow {
    Context context;
    PopupWindow mPopupWindow = null;
    public PlayNextOrPrevPopWindow(Context con){
        context = con;
    }
    public void showPopWindow(View anchor,int yOff){
        ImageView imageView = new ImageView(context);
        // Scaled against a 1080px reference height. A 720px screen gives 720 * 410 / 1080 = 273.
        int height = (GlobalUtils.screenHeight * 410 / 1080);
        int width;
        if(Locale.getDefault().getLanguage().contains("zh")){
            imageView.setBackgroundResource(R.drawable.speed_tip_ch);
            width = (GlobalUtils.screenWidth * 516 / 1920);
        }else{
            imageView.setBackgroundResource(R.drawable.speed_tip_en);
            width = (GlobalUtils.screenWidth * 675 / 1920);
        }
        mPopupWindow = new PopupWindow(context);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setWidth(width);
        mPopupWindow.setHeight(height);
        mPopupWindow.setContentView(imageView);
        // The negative x offset places the popup's horizontal center on the anchor's left edge.
        mPopupWindow.showAsDropDown(anchor,-(width/2),-yOff);
    }
    public void dismissPopWindow(){
        if(mPopupWindow != null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
    }
}
