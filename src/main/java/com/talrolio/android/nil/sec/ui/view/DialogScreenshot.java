/*
 * Captures the frame currently shown by a video view, displays it in a dialog sized to the frame's
 * orientation, and lets the user draw on it, save it to the media store, or pass its file path to
 * a listener for sharing. showDialog builds the views, shows the dialog and then starts the
 * capture. The capture arrives either at once from the software decoder or later through a
 * screenshot task, and in both cases ends in displayBitmap. displayBitmap sets savePath, which
 * save, share and edit-confirm all use, and sets the orientation flag that picks which colour row
 * the edit mode and check listener work with.
 */
package com.talrolio.android.nil.sec.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.lib.screenshot.ScreenShotLib;
import com.talrolio.android.nil.lib.screenshot.ScreenShotLib.ScreenShotListener;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.view.ImageEditView;
import com.talrolio.android.nil_release.net.bean.ScreenShotBean;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

/**
 * Dialog that grabs the current video frame, previews it, lets the user draw on it in one of six
 * colours, and saves or shares the image file. Actions are reported to the listener with code
 * DIALOG_ID_SCREENSHOT.
 */
public class DialogScreenshot extends DialogLibBase implements OnClickListener {

	public static final String DATA_KEY_SHARE_IMAGE_PATH = "DATA_KEY_SHARE_IMAGE_PATH";

	/**
	 * Drawing surface holding the captured frame; it accepts strokes only while setCanEdit(true)
	 * is in effect.
	 */
	ImageEditView dialog_screenshot_image;
	TextView dialog_screenshot_loading;
	LinearLayout dialog_screenshot_share_to, dialog_screenshot_save,
			dialog_screenshot_edit;
	RelativeLayout dialog_screenshot_bottom_edit;
	LinearLayout dialog_screenshot_edit_color_horizontal_layout, dialog_screenshot_edit_color_vertical_layout;
	TextView dialog_screenshot_edit_cancel, dialog_screenshot_edit_ok;

	LinearLayout dialogLayout;
	/**
	 * savePath stays null until displayBitmap accepts a frame; afterwards it names the image file
	 * that save, share and edit-confirm read or overwrite.
	 */
	String savePath = null, videoPath = null;

	LinearLayout dialog_screenshot_bottom_ly;

	MoboVideoView moboVideoView;

	/**
	 * Set to true only in displayBitmap, for frames taller than they are wide, and never reset; it
	 * chooses between the vertical and horizontal colour rows everywhere.
	 */
	boolean isShowVerticalColorEdit = false;
	/**
	 * Total width of six colour check boxes as measured by measureWidth; zero until displayBitmap
	 * has called measureWidth.
	 */
	int colorCheckWidth = 0;

	public DialogScreenshot(Context con, String videoPath,
			MoboVideoView moboVideoView) {
		context = con;
		this.videoPath = videoPath;
		this.moboVideoView = moboVideoView;
	}

	void initViews() {
		dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog_screenshot, null);
		dialog_screenshot_loading = (TextView) dialogLayout
				.findViewById(R.id.dialog_screenshot_loading);
		dialog_screenshot_image = (ImageEditView) dialogLayout
				.findViewById(R.id.dialog_screenshot_image);
		dialog_screenshot_bottom_ly = (LinearLayout) dialogLayout
				.findViewById(R.id.dialog_screenshot_bottom_ly);
		dialog_screenshot_share_to = (LinearLayout) dialogLayout
				.findViewById(R.id.dialog_screenshot_share_to);
		dialog_screenshot_save = (LinearLayout) dialogLayout
				.findViewById(R.id.dialog_screenshot_save);
		dialog_screenshot_edit = (LinearLayout) dialogLayout
				.findViewById(R.id.dialog_screenshot_edit);

		dialog_screenshot_bottom_edit = (RelativeLayout) dialogLayout
				.findViewById(R.id.dialog_screenshot_bottom_edit);
		dialog_screenshot_edit_color_horizontal_layout = (LinearLayout) dialogLayout
				.findViewById(R.id.dialog_screenshot_edit_color_horizontal_layout);
		dialog_screenshot_edit_color_vertical_layout = (LinearLayout) dialogLayout
				.findViewById(R.id.dialog_screenshot_edit_color_vertical_layout);

		colorCheckBox[0] = (CheckBox) dialogLayout
				.findViewById(R.id.play_screenshot_btn_color_1);
		colorCheckBox[1] = (CheckBox) dialogLayout
				.findViewById(R.id.play_screenshot_btn_color_2);
		colorCheckBox[2] = (CheckBox) dialogLayout
				.findViewById(R.id.play_screenshot_btn_color_3);
		colorCheckBox[3] = (CheckBox) dialogLayout
				.findViewById(R.id.play_screenshot_btn_color_4);
		colorCheckBox[4] = (CheckBox) dialogLayout
				.findViewById(R.id.play_screenshot_btn_color_5);
		colorCheckBox[5] = (CheckBox) dialogLayout
				.findViewById(R.id.play_screenshot_btn_color_6);

		colorCheckBoxVertical[0] = (CheckBox) dialogLayout
				.findViewById(R.id.play_screenshot_btn_color_11);
		colorCheckBoxVertical[1] = (CheckBox) dialogLayout
				.findViewById(R.id.play_screenshot_btn_color_12);
		colorCheckBoxVertical[2] = (CheckBox) dialogLayout
				.findViewById(R.id.play_screenshot_btn_color_13);
		colorCheckBoxVertical[3] = (CheckBox) dialogLayout
				.findViewById(R.id.play_screenshot_btn_color_14);
		colorCheckBoxVertical[4] = (CheckBox) dialogLayout
				.findViewById(R.id.play_screenshot_btn_color_15);
		colorCheckBoxVertical[5] = (CheckBox) dialogLayout
				.findViewById(R.id.play_screenshot_btn_color_16);

		dialog_screenshot_edit_cancel = (TextView) dialogLayout
				.findViewById(R.id.dialog_screenshot_edit_cancel);
		dialog_screenshot_edit_ok = (TextView) dialogLayout
				.findViewById(R.id.dialog_screenshot_edit_ok);

		dialog_screenshot_share_to.setOnClickListener(this);
		dialog_screenshot_save.setOnClickListener(this);
		dialog_screenshot_edit.setOnClickListener(this);
		dialog_screenshot_edit_cancel.setOnClickListener(this);
		dialog_screenshot_edit_ok.setOnClickListener(this);

		colorCheckBox[0].setOnCheckedChangeListener(onCheckedChangeListener);
		colorCheckBox[1].setOnCheckedChangeListener(onCheckedChangeListener);
		colorCheckBox[2].setOnCheckedChangeListener(onCheckedChangeListener);
		colorCheckBox[3].setOnCheckedChangeListener(onCheckedChangeListener);
		colorCheckBox[4].setOnCheckedChangeListener(onCheckedChangeListener);
		colorCheckBox[5].setOnCheckedChangeListener(onCheckedChangeListener);
		
		colorCheckBoxVertical[0].setOnCheckedChangeListener(onCheckedChangeListener);
		colorCheckBoxVertical[1].setOnCheckedChangeListener(onCheckedChangeListener);
		colorCheckBoxVertical[2].setOnCheckedChangeListener(onCheckedChangeListener);
		colorCheckBoxVertical[3].setOnCheckedChangeListener(onCheckedChangeListener);
		colorCheckBoxVertical[4].setOnCheckedChangeListener(onCheckedChangeListener);
		colorCheckBoxVertical[5].setOnCheckedChangeListener(onCheckedChangeListener);

		// Keeps the action buttons disabled while the loading text shows, so nothing uses savePath
		// before a frame arrives; displayBitmap enables them later.
		if (dialog_screenshot_loading.getVisibility() == View.VISIBLE) {
			dialog_screenshot_share_to.setEnabled(false);
			dialog_screenshot_save.setEnabled(false);
			dialog_screenshot_edit.setEnabled(false);
		} else {
			dialog_screenshot_share_to.setEnabled(true);
			dialog_screenshot_save.setEnabled(true);
			dialog_screenshot_edit.setEnabled(true);
		}
	}

	@Override
	public void showDialog() {
		initViews();
		// The dialog is created here rather than in the constructor, so each showDialog call
		// builds fresh views and a fresh dialog.
		dialog = new Dialog(context, R.style.NoShadowDialogTheme);
		dialog.setContentView(dialogLayout);
		// cancelable comes from the base class; when it is false the dialog keeps its default
		// cancel behaviour, but touching outside still cancels it.
		if (cancelable) dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(onCancelListener);
		dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean flag = false;
				// Enter acts as Save once the frame is shown; returning true consumes the key so the
				// dialog does not also handle it.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (dialog_screenshot_save.isEnabled())
						dialog_screenshot_save.performClick();
					flag = true;
				}
				return flag;
			}
		});
		// This first sizing uses the base class default; displayBitmap resizes the dialog once the
		// frame size is known.
		setDialogSize();
		dialog.show();
		// Must run after dialog.show(): displayBitmap returns early unless the dialog is already
		// showing.
		screenshot();
	}

	/**
	 * Index i in either array is the check box for color[i]; the two arrays are the horizontal and
	 * vertical copies of the same six choices.
	 */
	CheckBox[] colorCheckBox = new CheckBox[6];
	CheckBox[] colorCheckBoxVertical = new CheckBox[6];

	/**
	 * Unchecks only the row matching the current orientation; the other row is left as it is.
	 */
	void clearCheck() {
		for (int i = 0; i < colorCheckBox.length; i++) {
			if(isShowVerticalColorEdit)
				colorCheckBoxVertical[i].setChecked(false);
			else
				colorCheckBox[i].setChecked(false);
		}
	}

	/**
	 * Palette indexed 0 to 5 in the same order as the check boxes; paintColor starts as color[0].
	 */
	int[] color = { 0xff53F3C9, 0xfffd8257, 0xff883eff, 0xfffd6569, 0xff64B1FC,
			0xfffddf57 };
	int paintColor = 0xff53F3C9;
	int paintColorIndex = 0;
	Bitmap editBitmap = null;
	/**
	 * Shared by all twelve check boxes, which makes the six boxes of the active row act as a
	 * single-choice group: every change clears the row, and a newly checked box is checked again
	 * and its colour passed to the image. Unchecking a box only clears the row, so the last chosen
	 * colour stays in effect.
	 */
	OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			int index = 0;
			clearCheck();
			if (isChecked) {
				// Both rows map to the same index, for example vertical box 13 gives index 2 and
				// color[2], just as horizontal box 3 does.
				if (buttonView == colorCheckBox[0])
					index = 0;
				else if (buttonView == colorCheckBox[1])
					index = 1;
				else if (buttonView == colorCheckBox[2])
					index = 2;
				else if (buttonView == colorCheckBox[3])
					index = 3;
				else if (buttonView == colorCheckBox[4])
					index = 4;
				else if (buttonView == colorCheckBox[5])
					index = 5;
				else if (buttonView == colorCheckBoxVertical[0])
					index = 0;
				else if (buttonView == colorCheckBoxVertical[1])
					index = 1;
				else if (buttonView == colorCheckBoxVertical[2])
					index = 2;
				else if (buttonView == colorCheckBoxVertical[3])
					index = 3;
				else if (buttonView == colorCheckBoxVertical[4])
					index = 4;
				else if (buttonView == colorCheckBoxVertical[5])
					index = 5;

				paintColor = color[index];
				paintColorIndex = index;

				if(isShowVerticalColorEdit)
					colorCheckBoxVertical[paintColorIndex].setChecked(true);
				else
					colorCheckBox[paintColorIndex].setChecked(true);
				dialog_screenshot_image.setColor(paintColor);
			}

		}
	};

	@Override
	public void onClick(View v) {
		// Share hands the saved file path to the listener as an OK action under
		// DATA_KEY_SHARE_IMAGE_PATH and closes the dialog.
		if (v == dialog_screenshot_share_to) {
			HashMap<String, Object> retMap = new HashMap<String, Object>();
			retMap.put(DATA_KEY_SHARE_IMAGE_PATH, savePath);
			if (dialogActionListener != null)
				dialogActionListener.onAction(DIALOG_ID_SCREENSHOT, ACTION_ID_OK, retMap);
			dialog.dismiss();
		} else if (v == dialog_screenshot_save) {
			try {
				// The display name is the part of savePath after the last slash; the media scanner
				// broadcast then asks the system to index the same file.
				MediaStore.Images.Media.insertImage(context
						.getContentResolver(), savePath, 
						savePath.substring(savePath.lastIndexOf("/")+1), null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			context.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
							.parse("file://" + savePath)));
			Toast.makeText(
					context,
					context.getString(R.string.dialog_screenshot_has_saved_to)
							+ savePath, Toast.LENGTH_LONG).show();
			// Saving reports ACTION_ID_CANCEL, so listeners see it the same way as a plain close.
			if(dialogActionListener!=null) dialogActionListener.onAction(DIALOG_ID_SCREENSHOT,
					ACTION_ID_CANCEL, null);
			dialog.dismiss();
		} else if (v == dialog_screenshot_edit) {
			// Records a usage event before the bottom bar is swapped for the edit bar.
			LocalDataLib.getInstance(context).addCustomEvent("screenshot_edit", 1, 0);
			dialog_screenshot_bottom_ly.setVisibility(View.GONE);
			dialog_screenshot_bottom_edit.setVisibility(View.VISIBLE);
			if(isShowVerticalColorEdit){
				dialog_screenshot_edit_color_horizontal_layout.setVisibility(View.GONE);
				dialog_screenshot_edit_color_vertical_layout.setVisibility(View.VISIBLE);
			}else{
				dialog_screenshot_edit_color_horizontal_layout.setVisibility(View.VISIBLE);
				dialog_screenshot_edit_color_vertical_layout.setVisibility(View.GONE);
			}
			// Restores the last chosen colour in the row for the current orientation, so reopening
			// edit mode keeps the previous colour.
			clearCheck();
			if(isShowVerticalColorEdit)
				colorCheckBoxVertical[paintColorIndex].setChecked(true);
			else
				colorCheckBox[paintColorIndex].setChecked(true);
			dialog_screenshot_image.setCanEdit(true);
		} else if (v == dialog_screenshot_edit_ok) {
			// Writes the drawn-on image over savePath, so a later save or share uses the edited
			// file.
			editBitmap = dialog_screenshot_image.getEditBitmap();
			GlobalUtils.saveBitmap(editBitmap, savePath);
			dialog_screenshot_image.setCanEdit(false);
			dialog_screenshot_bottom_ly.setVisibility(View.VISIBLE);
			dialog_screenshot_bottom_edit.setVisibility(View.GONE);
			dialog_screenshot_edit_color_vertical_layout.setVisibility(View.GONE);
		} else if (v == dialog_screenshot_edit_cancel) {
			dialog_screenshot_image.setCanEdit(false);
			// Discards the strokes drawn in this edit session; the file at savePath is left
			// unchanged.
			dialog_screenshot_image.clear();
			dialog_screenshot_bottom_ly.setVisibility(View.VISIBLE);
			dialog_screenshot_bottom_edit.setVisibility(View.GONE);
			dialog_screenshot_edit_color_vertical_layout.setVisibility(View.GONE);
		}
	}

	OnCancelListener onCancelListener = new OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			if(dialogActionListener!=null) dialogActionListener.onAction(DIALOG_ID_SCREENSHOT,
					ACTION_ID_CANCEL, null);
			// Marks the captured file for deletion when the VM exits, and only if a frame was ever
			// accepted.
			if (savePath != null) {
				File savedFile = new File(savePath);
				savedFile.deleteOnExit();
			}
		}
	};

	ScreenShotLib screenShotLib;

	void screenshot() {
		// The position is passed on in whole seconds, for example 83500 ms becomes 83, and it
		// names the image file.
		int currentPlayTime = moboVideoView.getCurrentPosition();
		int durationTime = moboVideoView.getDuration();
		// Software decoding can hand over the displayed frame directly; other modes decode the
		// frame again in a background ScreenShotLib task.
		if (moboVideoView.getDecodeMode() == MoboVideoView.decode_mode_soft) {
			final String imgPath = Global.getScreenShotPathOf(videoPath,
					currentPlayTime / 1000);
			final Bitmap bitmap = moboVideoView.getDisplayingFrame();
			// displayBitmap sizes the image from the laid-out buttons, so it runs once the dialog
			// has been laid out.
			dialog_screenshot_image.post(new Runnable() {
				@Override
				public void run() {
					displayBitmap(imgPath, bitmap);
				}
			});
			// Runs before the posted Runnable, because screenshot is called from showDialog on the
			// UI thread, so the file is written before displayBitmap records its path.
			GlobalUtils.saveBitmap(bitmap, imgPath);
		} else {
			screenShotLib = new ScreenShotLib(context, videoPath, durationTime,
					moboVideoView.getVideoWidth(),
					moboVideoView.getVideoHeight(), 1, 0);
			screenShotLib.setScreenShotListener(mScreenShotListener);
			// From Honeycomb on, the thread pool executor lets this task run in parallel with
			// other AsyncTasks instead of waiting in the default serial queue.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				screenShotLib.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						currentPlayTime / 1000);
			else
				screenShotLib.execute(currentPlayTime / 1000);
		}
	}

	/**
	 * Only the ScreenShotBean variant reacts to a result; it passes the bean's save path and the
	 * bitmap to displayBitmap. The other overloads do nothing.
	 */
	ScreenShotListener mScreenShotListener = new ScreenShotListener() {

		@Override
		public void onFinished(int taskIndex, int percent,
				Bitmap mScreenBitmap, ImageView imageview) {

		}

		@Override
		public void onFinished(int taskIndex, int type, Bitmap mScreenBitmap) {

		}

		@Override
		public void onFinished(int taskIndex, ScreenShotBean mScreenShotData,
				Bitmap mScreenBitmap) {
			displayBitmap(mScreenShotData.savePath, mScreenBitmap);
		}

		@Override
		public void onFinished(int taskIndex, String savePath,
				Bitmap mScreenBitmap) {

		}
	};

	/**
	 * Enables the buttons and hides the loading text first, even if the dialog has since closed.
	 */
	void displayBitmap(String imgPath, Bitmap bitmap) {
		dialog_screenshot_loading.setVisibility(View.GONE);
		dialog_screenshot_share_to.setEnabled(true);
		dialog_screenshot_save.setEnabled(true);
		dialog_screenshot_edit.setEnabled(true);
		if (!isShowing()) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.isRecycled();
			}
			return;
		}
		// A failed capture closes the dialog instead of showing an empty preview.
		if (bitmap == null) {
			cancelDialog();
			return;
		}

		savePath = imgPath;
		int margin_left = GlobalUtils.dip2px(context, 10);
		int margin_buttons = GlobalUtils.dip2px(context, 24);

		// Estimates the width of the three-button bar: the share button's width scaled by its X
		// scale, times three, plus 24 dp and 10 dp of margins.
		int width = dialog_screenshot_share_to.getWidth();
		Matrix matrix = dialog_screenshot_share_to.getMatrix();
		float[] values = new float[10];
		matrix.getValues(values);
		float sx = values[Matrix.MSCALE_X];
		width = (int) (width * sx);
		width = width * 3 + margin_buttons + margin_left;
		// layoutWidth is the width the horizontal edit bar needs; this call also sets
		// colorCheckWidth, which the portrait branch uses below.
		int layoutWidth = measureWidth(
				context.getResources().getString(R.string.cancel));

		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		int newImageWidth, newImageHeight, newDialogWidth;
		// Portrait frames fill the available height, 10 dp margin and bottom bar excluded, and
		// width follows the aspect ratio. For 720x1280 and an available height of 400, the width
		// is 400*720/1280 = 225, and the dialog is widened to the button-bar width if that is
		// larger.
		if (bitmapWidth < bitmapHeight) {
			isShowVerticalColorEdit = true;
			newImageHeight = GlobalUtils.player_normal_dialog_height
					- (margin_left + this.dialog_screenshot_bottom_ly
							.getHeight());
			newImageWidth = newImageHeight * bitmap.getWidth()
					/ bitmap.getHeight();
			newDialogWidth = newImageWidth < width ? width : newImageWidth;
		} else {
			// Landscape frames start at 78% of the dialog width but no narrower than the edit bar.
			// For example, 1280x720 with a dialog width of 1000 gives 780 wide and 438 high. If
			// the dialog height is 500, the bottom bar 80 and the margin 20, then 438 >= 420, so
			// the height becomes 400 and the width 711, and the dialog width becomes max(711,
			// layoutWidth).
			newImageWidth = (int) (GlobalUtils.player_normal_dialog_width * 0.78);
			newImageWidth = newImageWidth < layoutWidth ? layoutWidth
					: newImageWidth;
			newImageHeight = newImageWidth * bitmap.getHeight()
					/ bitmap.getWidth();
			if (newImageHeight >= (GlobalUtils.player_normal_dialog_height - this.dialog_screenshot_bottom_ly
					.getHeight())) {
				newImageHeight = GlobalUtils.player_normal_dialog_height
						- (margin_left + this.dialog_screenshot_bottom_ly
								.getHeight());
				newImageWidth = newImageHeight * bitmap.getWidth()
						/ bitmap.getHeight();
			}
			newDialogWidth = newImageWidth < layoutWidth ? layoutWidth
					: newImageWidth;
		}

		int newDialogHeight = newImageHeight
				+ this.dialog_screenshot_bottom_ly.getHeight() + margin_left;

		// The vertical colour column needs at least colorCheckWidth of height, so a short portrait
		// dialog is stretched and the image is rescaled to the new height.
		if(isShowVerticalColorEdit){
			if(newDialogHeight<colorCheckWidth){
				newDialogHeight = colorCheckWidth;
				newImageHeight = newDialogHeight - (margin_left + this.dialog_screenshot_bottom_ly
						.getHeight());
				newImageWidth = newImageHeight * bitmap.getWidth()
				/ bitmap.getHeight();
			}
		}
		// Integer division rounds the scaled size down, so the image can be up to a pixel smaller
		// than the exact ratio.
		dialog_screenshot_image.setOriginalBitmap(bitmap, newImageWidth,
				newImageHeight);
		dialog_screenshot_image.setCanEdit(false);

		setDialogSize(newDialogWidth, newDialogHeight);
	}

	/**
	 * Computes the minimum width of the horizontal edit bar: two text labels styled like the
	 * cancel button (14 sp, 24 dp left padding plus a further 24 dp), plus six colour boxes each
	 * with 16 dp extra. Example: a 100 px label with a 48 px margin gives 148, and a 40 px box
	 * with 32 px gives 72, so colorCheckWidth is 432 and the result is 296 + 432 = 728.
	 */
	int measureWidth(String text) {
		int margin_left = GlobalUtils.dip2px(context, 16);
		int margin_text = GlobalUtils.dip2px(context, 24);
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setPadding(margin_text, 0, 0, 0);
		tv.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int checkLayoutWidth = tv.getMeasuredWidth() + margin_text;
		CheckBox ch = new CheckBox(context);
		ch.setButtonDrawable(R.drawable.play_screenshot_btn_color_1);
		ch.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int checkWidth = ch.getMeasuredWidth() + margin_left;
		colorCheckWidth = checkWidth*6;
		return checkLayoutWidth * 2 + colorCheckWidth;
	}
}
