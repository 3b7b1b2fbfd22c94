/*
 * Shows the properties of one media file: its name, size and path, a thumbnail, and a list of its
 * streams. The constructor turns the file's video, audio and subtitle data into DataAttri rows,
 * which initViews hands to AttriAdapter along with the text fields. showDialog must compute the
 * thumbnail size before initViews, which uses it to load a cover bitmap for music, or a cached or
 * freshly captured screenshot for video. A captured screenshot arrives later through
 * screenShotListener. The play icon opens the file in the player, and OK goes through
 * cancelDialog.
 */
package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.lib.screenshot.ScreenShotLib;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.data.DataAttri;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.adapter.AttriAdapter;
import com.talrolio.android.nil_release.net.bean.ScreenShotBean;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;

/**
 * Stream rows are built once in the constructor, while the views are rebuilt on each showDialog.
 */
public class DialogAttri extends DialogLibBase implements View.OnClickListener {
	LinearLayout dialogLayout;
	ScrollView dialog_attri_scrollview;
	ImageView dialog_attri_thumbnail, dialog_attri_play;
	TextView dialog_attri_file_name, dialog_attri_file_size,
			dialog_attri_file_path, dialog_attri_ok;
	MyListView dialog_attri_stream_list;
	AttriAdapter attriAdapter;
	/**
	 * Stream rows in display order: the video row first, then each audio track, then the
	 * subtitles.
	 */
	ArrayList<DataAttri> attriArrayList = new ArrayList<DataAttri>();
	DataVideo dataVideo;

	public DialogAttri(Context context, DataVideo data) {
		this.context = context;
		dataVideo = data;
		initStreams();
	}
	
	/**
	 * Row type codes are 1 for video, 2 for audio and 3 for subtitle; music files get no video
	 * row.
	 */
	void initStreams(){
		if(!LocalDecodeModelLib.checkIsMusic(dataVideo.filefullpath)){
			DataAttri attriVideo = new DataAttri();
			attriVideo.type = 1;
			attriVideo.codecName = dataVideo.getCodecName();
			attriVideo.bitrate = dataVideo.maxBitrate;
			attriVideo.resolution = dataVideo.resolution;
			attriArrayList.add(attriVideo); 
		}
		// audioInfoList and subtitleList must not be null, since their sizes are read.
		if (dataVideo.audioInfoList.size() > 0) {
			for (MediaLibrary.MediaItem.AudioInfo audioInfo : dataVideo.audioInfoList) {
				DataAttri attriAudio = new DataAttri();
				attriAudio.type = 2;
				attriAudio.codecName = audioInfo.aCodec;
				attriAudio.sampleRate = audioInfo.sampleRate;
				attriAudio.channels = audioInfo.soundTrack;
				attriAudio.title = audioInfo.title;
				attriAudio.language = audioInfo.lanuage;
				attriArrayList.add(attriAudio);
			}
		}
		if (dataVideo.subtitleList.size() > 0) {
			for (MediaLibrary.MediaItem.Subtitle subtitle : dataVideo.subtitleList) {
				// The loop stops at the first subtitle that is not inner, so only the leading run
				// of inner subtitles is listed; for example, the order inner, external, inner
				// gives one row.
				if(!subtitle.isInnerSubtitle) break;
				DataAttri attriSub = new DataAttri();
				attriSub.type = 3;
				attriSub.codecName = subtitle.sCodec;
				attriSub.title = subtitle.name;
				attriSub.language = subtitle.lanuage;
				attriArrayList.add(attriSub);
			}
		}
	}

	void initViews() {
		dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog_attribute, null);
		dialog_attri_scrollview = (ScrollView) dialogLayout
				.findViewById(R.id.dialog_attri_scrollview);
		dialog_attri_thumbnail = (ImageView) dialogLayout
				.findViewById(R.id.dialog_attri_thumbnail);
		dialog_attri_play = (ImageView) dialogLayout
				.findViewById(R.id.dialog_attri_play);
		dialog_attri_file_name = (TextView) dialogLayout
				.findViewById(R.id.dialog_attri_file_name);
		dialog_attri_file_size = (TextView) dialogLayout
				.findViewById(R.id.dialog_attri_file_size);
		dialog_attri_file_path = (TextView) dialogLayout
				.findViewById(R.id.dialog_attri_file_path);
		dialog_attri_ok = (TextView) dialogLayout
				.findViewById(R.id.dialog_attri_ok);
		dialog_attri_stream_list = (MyListView) dialogLayout
				.findViewById(R.id.dialog_attri_stream_list);
		
		// The stream list is for display only, with no divider, no clicks and no focus.
		dialog_attri_stream_list.setDivider(null);
		dialog_attri_stream_list.setClickable(false);
		dialog_attri_stream_list.setFocusable(false);

		dialog_attri_ok.setOnClickListener(this);
		dialog_attri_play.setOnClickListener(this);

		dialog_attri_stream_list
				.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

					@Override
					public void onLayoutChange(View v, int left, int top,
							int right, int bottom, int oldLeft, int oldTop,
							int oldRight, int oldBottom) {
					}

				});

		dialog_attri_file_name.setText(dataVideo.fileName);
		dialog_attri_file_size.setText(GlobalUtils.formatFileSize(dataVideo.fileSize));
		dialog_attri_file_path.setText(dataVideo.filefullpath);

		attriAdapter = new AttriAdapter(context);
		dialog_attri_stream_list.setAdapter(attriAdapter);
		attriAdapter.setData(attriArrayList);

		// With the thumbnail setting on, music files use a rounded bitmap read from the file path
		// at thumbnail size; a null result falls back to the music icon resource.
		if(LocalDecodeModelLib.checkIsMusic(dataVideo.filefullpath)){
			dialog_attri_thumbnail.setImageResource(R.drawable.set_icon_music);
			dialog_attri_thumbnail.setImageBitmap(null);
			if(LocalDataManager.getInstance(context).getSetting().isCreate_thumbnail()){
				Bitmap bitmap = Global.getRoundedCornerScaledBitmap(dataVideo.filefullpath, thumbnail_width, thumbnail_height);
				if(bitmap == null){
					dialog_attri_thumbnail.setImageResource(R.drawable.set_icon_music);
					dialog_attri_thumbnail.setImageBitmap(null);
				}else{
					dialog_attri_thumbnail.setImageResource(0);
					dialog_attri_thumbnail.setImageBitmap(bitmap);
				}
			}
		}else{
			// The screenshot key and capture point are one tenth of the full time; for example,
			// 600000 gives 60000, and the cast applies before the division.
			String imagePath = Global.getScreenShotPathOf(dataVideo.filefullpath, (int)dataVideo.videoFullTime/10);
			if(LocalDataManager.getInstance(context).getSetting().isCreate_thumbnail()){
				// A cached rounded image is shown at once. On a miss, the video icon is set while
				// ScreenShotLib captures a frame in a background task, and screenShotListener
				// fills it in.
				Bitmap thumbnail = Global.roundedCornerimagesMap.get(imagePath);
				if(thumbnail ==null){
					dialog_attri_thumbnail.setImageResource(R.drawable.set_icon_video);
					ScreenShotLib mScreenShotLib = new ScreenShotLib(
							context, dataVideo.filefullpath, (int)dataVideo.videoFullTime, thumbnail_width, thumbnail_height,
							1, 0);
					mScreenShotLib.setScreenShotListener(screenShotListener);
					// From API 11 on, plain execute runs tasks one at a time, so the thread pool
					// executor lets this capture run alongside other tasks.
					if(Build.VERSION.SDK_INT>=11){
						mScreenShotLib.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (int)dataVideo.videoFullTime/10);
					}else{
						mScreenShotLib.execute((int)dataVideo.videoFullTime/10);
					}
				}else{
					dialog_attri_thumbnail.setImageResource(0);
					dialog_attri_thumbnail.setImageBitmap(thumbnail);
				}
			}else{
				// With thumbnail creation off, no capture starts and the video icon resource is
				// set.
				dialog_attri_thumbnail.setImageResource(R.drawable.set_icon_video);
				dialog_attri_thumbnail.setImageBitmap(null);
			}
		}
		// Resets the scroll view to the top once its content is filled.
		dialog_attri_scrollview.scrollTo(0, 0);
	}

	/**
	 * Only the ScreenShotBean callback acts; the other overloads ignore their results.
	 */
	ScreenShotLib.ScreenShotListener screenShotListener = new ScreenShotLib.ScreenShotListener() {

		@Override
		public void onFinished(int index, int type, Bitmap bitmap) {}

		@Override
		public void onFinished(int index, ScreenShotBean mScreenShotData,
				Bitmap bitmap) {
			// Rounds the corners with a 5 dp radius, converted to pixels for this context, then
			// stretches the image to fill the view.
			Bitmap tmpBitmap = Global.getRoundedCornerBitmap(bitmap,GlobalUtils.dip2px(context, 5.0F));
			dialog_attri_thumbnail.setImageBitmap(tmpBitmap);
			dialog_attri_thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
		}

		@Override
		public void onFinished(int index, String path, Bitmap bitmap) {}

		@Override
		public void onFinished(int index, int type, Bitmap bitmap,
				ImageView imageview) {
		}
	};

	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			// Reached by the back key or an outside touch; reports the fixed codes given here,
			// with no data.
			if (dialogActionListener != null) {
				dialogActionListener
						.onAction(
								1113,
								2,
								null);
			}
		}
	};
	/**
	 * Thumbnail size in pixels, set by showDialog before initViews reads it.
	 */
	int thumbnail_width,thumbnail_height;
	@Override
	public void showDialog() {
		// For example, screenHeight 1080 gives a dialogWidth of 840, a 690 by 388 thumbnail at
		// 16:9, and a first size argument of 560 on screens with screenSize 7 or more.
		int dialogWidth = GlobalUtils.screenHeight * 28 / 36;
		thumbnail_width = dialogWidth*23/28;
		thumbnail_height = thumbnail_width*9/16;
		initViews();
		dialog = new Dialog(context, R.style.NoShadowDialogTheme);
		dialog.setContentView(dialogLayout);
		if (cancelable)
			dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(onCancelListener);
		if (GlobalUtils.screenSize >= 7) {
			setDialogSize(dialogWidth * 2 / 3,
					GlobalUtils.screenWidth * 35 / 64);
		} else {
			setDialogSize(dialogWidth,
					GlobalUtils.screenWidth * 44 / 64);
		}
		dialog.show();
	}

	public void onConfigurationChanged(int orientation) {
	}

	@Override
	public void onClick(View v) {
		if(v == dialog_attri_play){
			// Opens the player with the file path under KEY_VIDEO_PATH; the dialog stays open.
			Intent intent = new Intent(context,ActivityPlayerNormal.class);
			intent.putExtra("KEY_VIDEO_PATH", dataVideo.filefullpath);
			context.startActivity(intent);
		}else if(v == dialog_attri_ok){
			cancelDialog();
		}
	}
}
