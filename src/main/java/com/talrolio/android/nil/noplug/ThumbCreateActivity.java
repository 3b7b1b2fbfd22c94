/*
 * Shows a dialog-sized window while a background thread rebuilds the media library, and updates a
 * thumbnail, file counts and a progress bar from messages posted to its handler. onStart publishes
 * the handler in MediaLibrary.createThumbHandler and starts ScanMediaFileThread, unless the static
 * isWorking flag says a scan is already running. onStop withdraws the handler. Progress arrives as
 * MSGID_CHANGE_THUMB, and MSGID_FINISH swaps the cancel button for a close button and starts
 * CloseThread, whose countdown ends in MSGID_CLOSE. Every exit finishes with RESULT_OK, and its
 * extras tell the caller whether the scan was left running or completed.
 */
package com.talrolio.android.nil.noplug;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talrolio.android.nil.noplug.library.MediaLibrary;

import java.io.File;

public class ThumbCreateActivity extends BaseActivity {
	
	/**
	 * Static, so it outlives this activity: it stays true from the start of a scan until
	 * MSGID_FINISH is handled, which lets a new instance rejoin a running scan instead of starting
	 * another.
	 */
	public static boolean isWorking=false;
	/**
	 * Message ids understood by handler; they are public so code outside this class can post them.
	 */
	public static final int MSGID_CHANGE_THUMB = 1, MSGID_FINISH = 2, MSGID_CLEAR = 3, MSGID_SCAN_FINISH = 4, MSGID_CLOSE_TIME = 5,MSGID_CLOSE=6;
	ImageView ivthumb = null;
	TextView info = null;
	SeekBar progressbar = null;
	TextView tvadd = null;
	TextView tvdel = null;
	Button btncancel = null;
	Button btnclose = null;
	ImageButton searchClose = null;
	LinearLayout bgLayout = null;

	@Override
	protected void onStart() {
		super.onStart();
		// Set each time the activity starts so that scan progress reaches this instance's handler;
		// onStop sets it back to null.
		MediaLibrary.createThumbHandler = handler;
		// A scan from an earlier instance is still running, so only the cancel button needs
		// enabling; otherwise a new scan starts with both flags set before the thread runs.
		if(isWorking){
			btncancel.setEnabled(true);
		}else{
			isWorking = true;
			MediaLibrary.Is_Run = true;
			new ScanMediaFileThread().start();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		MediaLibrary.createThumbHandler = null;
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		// size the dialog relative to the screen
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
		// Landscape gets 70% of the display height and 80% of its width, portrait gets 50% and
		// 90%; a 1920-high, 1080-wide portrait screen gives a window 960 high and 972 wide. Any
		// other orientation keeps the default size.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			p.height = (int) (d.getHeight() * 0.7);
			p.width = (int) (d.getWidth() * 0.8);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			p.height = (int) (d.getHeight() * 0.5);
			p.width = (int) (d.getWidth() * 0.9);

		}
		getWindow().setAttributes(p);
		ivthumb = ((ImageView) findViewById(R.id.ivthumb));
		info = ((TextView) findViewById(R.id.tvinfo));
		info.setText(getResources().getString(R.string.create_thumb));
		progressbar = ((SeekBar) findViewById(R.id.SeekBar01));
		tvadd = ((TextView) findViewById(R.id.tvadd));
		tvdel = ((TextView) findViewById(R.id.tvdelete));
		btnclose = ((Button) findViewById(R.id.btnclose));
		btncancel = ((Button) findViewById(R.id.btnCancel));
		searchClose = (ImageButton) findViewById(R.id.close_search);
		searchClose.setOnClickListener(mOnClickListener);
		btnclose.setVisibility(View.GONE);
		btncancel.setVisibility(View.VISIBLE);
		// Stays disabled until onStart finds a scan already running or MSGID_SCAN_FINISH arrives.
		btncancel.setEnabled(false);
		btnclose.setOnClickListener(mOnClickListener);
		btncancel.setOnClickListener(mOnClickListener);
		
		bgLayout = (LinearLayout) findViewById(R.id.refrush_dialog_bg);
		bgLayout.setBackgroundColor(Global.backgroundColor);
	}


	/**
	 * Posts to handler, which belongs to the thread that built the activity, so worker threads
	 * such as CloseThread touch views only through it.
	 */
	private void sendMsg(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.close_search:
				// The cancel button stays visible until MSGID_FINISH, so a visible button means
				// the scan is unfinished and the caller is told it continues in the background.
				if(btncancel.getVisibility()==View.VISIBLE){
					Intent is =new Intent();
					is.putExtra("scan_in_background", true);
					setResult(RESULT_OK,is);
					finish();
				}else{
					setResult(RESULT_OK);
					finish();
				}
				break;
			case R.id.btnclose:
				// Routed through the handler so a manual close takes the same path as the end of
				// the countdown.
				sendMsg(MSGID_CLOSE, 0);
				break;
			case R.id.btnCancel:
				Intent it = new Intent();
				it.putExtra("scan_in_background", true);
				setResult(RESULT_OK, it);
				finish();
				break;
			}
		}
	};

	private class ScanMediaFileThread extends Thread {

		public ScanMediaFileThread() {
		}

		@Override
		public void run() {
			// Reads the configured path list, finds and filters the media files, then reloads the
			// media map, in that order; this thread posts no message itself.
			MediaLibrary.mediaPath = MediaLibrary.readFilePathList(ThumbCreateActivity.this);
			MediaLibrary.findAllMediaFile(ThumbCreateActivity.this);
			MediaLibrary.seliMediaList(ThumbCreateActivity.this);
			MediaLibrary.mediaHashMap = MediaLibrary.readMediaMapInfo(ThumbCreateActivity.this);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages that arrive after finish() are dropped, so no view of a closing activity is
			// updated.
			if (!isFinishing()) {
				switch (msg.what) {
				case MSGID_SCAN_FINISH:
					btncancel.setEnabled(true);
					break;
				case MSGID_CHANGE_THUMB:
					// arg1 carries the count so far and arg2 the total; with arg1 3 and arg2 10
					// the bar shows 3 of 10.
					MediaLibrary.MediaItem item = (MediaLibrary.MediaItem) msg.obj;
					if (item != null) {
						File ifile = new File(
								MediaLibrary.getThumbPath(item.filefullpath));
						// When no thumbnail file exists yet, the old image is cleared so that a
						// previous file's picture is not shown beside this name.
						if (ifile.exists()) {
							Bitmap bm = MainActivity.resetBitmap(ThumbCreateActivity.this,MediaLibrary.getThumbPath(item.filefullpath));
							if (bm != null)
								ivthumb.setImageBitmap(bm);
						} else {
							ivthumb.setImageBitmap(null);
							ivthumb.setBackgroundResource(R.color.black);
						}
						info.setText(item.fileName);
						tvadd.setText(getResources().getString(
								R.string.findfiles_count)
								+ msg.arg1);
						tvdel.setText(getResources().getString(
								R.string.findfiles_totalcount)
								+ msg.arg2);
						ivthumb.setBackgroundResource(0);
						progressbar.setMax(msg.arg2);
						progressbar.setProgress(msg.arg1);
						btncancel.setText(getResources().getString(R.string.scan_in_bg));
					}

					break;
				case MSGID_FINISH:
					// Is_Run makes a second finish message do nothing; clearing it and isWorking
					// lets the next onStart begin a fresh scan.
					if (MediaLibrary.Is_Run) {
						new CloseThread().start();
						btnclose.setVisibility(View.VISIBLE);
						btncancel.setVisibility(View.GONE);						
						tvadd.setText(getResources().getString(
								R.string.addfile_count) + msg.arg1);
						tvdel.setText(getResources().getString(
								R.string.delfile_count) + msg.arg2);
						// Fills the bar whatever the last reported progress was.
						progressbar.setProgress(progressbar.getMax());
						MediaLibrary.Is_Run = false;
						isWorking = false;
					}
					break;
				case MSGID_CLEAR:
					setResult(RESULT_OK);
					finish();
					break;
				case MSGID_CLOSE_TIME:// countdown shown on the close button
					// The original label is saved once, so each tick replaces the number rather
					// than appending to the last one: label becomes label(2), then label(1).
					if(closeText==null){
						closeText = btnclose.getText().toString();
					}
					Object obj = msg.obj;
					if (obj!=null&& obj instanceof Integer) {
						btnclose.setText(closeText+"("+Integer.parseInt(obj.toString())+")");
					} 
					break;
				case MSGID_CLOSE:// return the result and close
					Intent intent = new Intent();
					// is_scan_finish tells the caller the scan completed, unlike the
					// scan_in_background extra sent on early exits.
					intent.putExtra("is_scan_finish", true);
					setResult(RESULT_OK, intent);
					finish();
					break;
				}
			}
		}
	};
	/**
	 * Close button label before any countdown suffix; null until the first MSGID_CLOSE_TIME.
	 */
	String closeText=null;
	/**
	 * Counts down on its own thread and posts one message about every second through sendMsg.
	 */
	class CloseThread extends Thread {
		@Override
		public void run() {
			int i=3;
			// Because of the post-decrement, i is 2 and then 1 on the first two passes, which post
			// MSGID_CLOSE_TIME; once i is 0 or below, MSGID_CLOSE is posted instead.
			while (i-- >= 0) {
				if (i > 0) {
					sendMsg(MSGID_CLOSE_TIME, i);
				} else {
					sendMsg(MSGID_CLOSE, i);
				}
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Applies the same size ratios as onCreate to the new orientation.
		super.onConfigurationChanged(newConfig);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			p.height = (int) (d.getHeight() * 0.7);
			p.width = (int) (d.getWidth() * 0.8);
			getWindow().setAttributes(p);
		}else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			p.height = (int) (d.getHeight() * 0.5);
			p.width = (int) (d.getWidth() * 0.9);
			getWindow().setAttributes(p);
		}
	};

}
