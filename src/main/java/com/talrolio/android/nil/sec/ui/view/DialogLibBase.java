/*
 * Base for the app's dialogs, holding the context, the current Dialog, the cancelable flag and the
 * action listener that subclasses share. A subclass sets context in its constructor, builds and
 * shows the Dialog in showDialog, and reports button presses through DialogActionListener with one
 * of the DIALOG_ID constants and an ACTION_ID value. Both size helpers read the dialog's window,
 * so they run only after the Dialog has been created. cancelDialog and isShowing treat a null
 * dialog as closed.
 */
package com.talrolio.android.nil.sec.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Window;
import android.view.WindowManager;

import com.talrolio.android.nil.sec.utils.GlobalUtils;

import java.util.HashMap;

public abstract class DialogLibBase {
	protected Context context;
	protected Dialog dialog;
	/**
	 * Defaults to true; subclasses read it while building the Dialog, so setCancelable must be
	 * called before showDialog to take effect.
	 */
	protected boolean cancelable=true;
	protected DialogActionListener dialogActionListener;
	
	/**
	 * Listeners tell dialogs apart only by these numbers, so every value must stay distinct; they
	 * are not ordered by value, with 1101 to 1150 spread over several blocks and 11501 to 11510
	 * kept apart.
	 */
	public static final int DIALOG_ID_VIEW_STYLE=11501;
	public static final int DIALOG_ID_ENCRYPT_LOGIN_NOTIFY=11502;
	public static final int DIALOG_ID_ENCRYPT_SET_PASSWORD=11503;
	public static final int DIALOG_ID_ENCRYPT_INPUT_PASSWORD=11504;
	public static final int DIALOG_ID_ENCRYPT_FREE_TRAIL_NOTIFY=11505;
	public static final int DIALOG_ID_ENCRYPT_SETTING=11506;
	public static final int DIALOG_ID_PICKER_AGE=11507;
	public static final int DIALOG_ID_ENCRYPT_NOT_VIP=11508;
	public static final int DIALOG_ID_DELETE_PLAYLIST=11509;
	public static final int DIALOG_ID_DELETE_FILE_IN_PLAYLIST=11510;
	public static final int DIALOG_ID_SORT=1111;
	public static final int DIALOG_ID_LIST_STYLE=1112;
	public static final int DIALOG_ID_DELETE=1113;
	public static final int DIALOG_ID_RENAME=1114;
	public static final int DIALOG_ID_ADD_TO_PLAYLIST=1115;
	public static final int DIALOG_ID_SETTING_HOME_KEY=1116;
	public static final int DIALOG_ID_SETTING_VOLUME_KEY=1117;
	public static final int DIALOG_ID_SETTING_PROGRESS_STYLE=1118;
	public static final int DIALOG_ID_SETTING_MEDIA_FORMAT_STATUS=1119;
	
	
	public static final int DIALOG_ID_NEW_VERSION=1120;
	public static final int DIALOG_ID_CUSTOM_SCALE=1121;
	public static final int DIALOG_ID_FULL_REFRESH=1122;
	public static final int DIALOG_ID_FAST_FORWARD=1123;
	public static final int DIALOG_ID_FLOAT_PERMISSION=1124;
	public static final int DIALOG_ID_SELECT_DLNA=1125;
	public static final int DIALOG_ID_SET_CLOSED_TIME=1126;
	public static final int DIALOG_ID_MAGNET_URL=1127;
	public static final int DIALOG_ID_SETTING_LANGUAGE_KEY=1128;
	public static final int DIALOG_ID_SETTING_BRIGHTNESS_SAVE=1129;
	public static final int DIALOG_ID_SETTING_SCREEN_ROTATION=1130;
	public static final int DIALOG_ID_EXTRASDCARD_PERMISSION=1131;
	public static final int DIALOG_ID_USER_ACCOUNT_USED=1132;
	public static final int DIALOG_ID_VIDEO_DELAYED = 1133;
	
	public static final int DIALOG_ID_VIDEO_CUT_TYPE_SELECT=1107;
	public static final int DIALOG_ID_VIDEO_CUT_PROGRESS_VIDEO=1109;
	public static final int DIALOG_ID_VIDEO_CUT_PROGRESS_GIF=1110;

	
	public static final int DIALOG_ID_SPEED=1105;
	public static final int DIALOG_ID_SUBTITLE=1104;
	public static final int DIALOG_ID_LOOPMODE=1103;
	public static final int DIALOG_ID_BARRAGE=1102;
	public static final int DIALOG_ID_AUDIOCHANNEL_TRACK=1101;
	public static final int DIALOG_ID_VIDEO_CUT_PARAM_SELECT=1108;
	public static final int DIALOG_ID_SUBTITLE_GRAVITY = 1140;
	public static final int DIALOG_ID_SUBTITLE_BOTTOM_MARGIN_SCROLL = 1141;
	public static final int DIALOG_ID_SUBTITLE_BOTTOM_MARGIN_SCROLL_END = 1142;
	public static final int DIALOG_ID_SUBTITLE_FONT_SIZE_SCROLL = 1149;
	public static final int DIALOG_ID_SUBTITLE_FONT_SIZE_SCROLL_END = 1150;
	public static final int DIALOG_ID_NEW_UPDATE_CONTENT=1143;

	public static final int DIALOG_ID_NETWORK_TIP=1144;
	public static final int DIALOG_ID_SPEED_INTERVAL=1145;
	public static final int DIALOG_ID_TIP_OFF=1146;
	public static final int DIALOG_ID_SORT_NEW=1147;
	public static final int DIALOG_ID_SETTING_SCAN_TYPE_KEY = 1148;
	
	
	public static final int DIALOG_ID_SCREENSHOT=1106;
	
	/**
	 * Passed as actionId; ACTION_ID_SELECT is used when a list item is chosen rather than a button
	 * pressed.
	 */
	public static final int ACTION_ID_OK=1;
	public static final int ACTION_ID_CANCEL=2;
	public static final int ACTION_ID_SELECT=3;
	
	
	public interface DialogActionListener{
		/**
		 * 
		 * @param dialogId Dialog's ID
		 * @param actionId click which button{@link #ACTION_ID_OK  #ACTION_ID_CANCEL}
		 * @param returnObj return some other message if needed
		 */
		void onAction(int dialogId, int actionId, HashMap<String, Object> returnObj);
	}
	
	/**
	 * The field is read only when an action happens, so the listener may be set before or after
	 * showDialog.
	 */
	public void setDialogActionListener(DialogActionListener listener){
		dialogActionListener=listener;
	}
	
	public void setCancelable(boolean cancelable){
		this.cancelable=cancelable;
	}
	
	/**
	 * Acts only on a showing dialog; clearing the field afterwards makes isShowing return false
	 * and turns a second call into a no-op.
	 */
	public void cancelDialog(){
		if(dialog!=null && dialog.isShowing()){
			dialog.cancel();
			dialog=null;
		}
	}
	
	/**
	 * Picks the portrait or landscape size from GlobalUtils by the current orientation; dialog
	 * must already exist because its window is read.
	 */
	public void setDialogSize(){//默认大小设置
        Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		int orientation=context.getResources().getConfiguration().orientation;
		lp.width = orientation==Configuration.ORIENTATION_PORTRAIT?GlobalUtils.player_normal_dialog_width_p:GlobalUtils.player_normal_dialog_width;
		lp.height = orientation==Configuration.ORIENTATION_PORTRAIT?GlobalUtils.player_normal_dialog_height_p:GlobalUtils.player_normal_dialog_height;
		dialogWindow.setAttributes(lp);

	}
	
	/**
	 * Width and height are pixel values written into the window's layout params; callers here pass
	 * fractions of the screen size.
	 */
	protected void setDialogSize(int width, int height){
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = width;
		lp.height = height;
		dialogWindow.setAttributes(lp);
	}
	
	/**
	 * A null dialog, whether never built or cleared by cancelDialog, counts as not showing.
	 */
	public boolean isShowing(){
		return dialog != null? dialog.isShowing() : false;
	}
	public abstract void showDialog();
}
