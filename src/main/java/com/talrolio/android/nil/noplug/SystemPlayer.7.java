package com.talrolio.android.nil.noplug;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolio.ad.view.MoboAdView;
import com.talrolio.android.nil.noplug.ad.AdCreateLib;
import com.talrolio.android.nil.noplug.ad.TableScreenAdData;
import com.talrolio.android.nil.noplug.entrance.WelcomeActivity;
import com.talrolio.android.nil.noplug.library.MediaLibrary;
import com.talrolio.android.nil.noplug.library.NativeLibrary;
import com.talrolio.android.nil.noplug.subtitle.OpenSubtitleData;
import com.talrolio.android.nil.noplug.weiqian.WeiqianImageView;
import com.talrolio.android.nil.noplug.weiqian.WeiqianVideoViewLib;
import com.talrolio.android.recommend.lib.RecommendAdData;
import java.util.ArrayList;

/**
 * 系统自带的播放器
 */
public class SystemPlayer extends BaseActivity implements MediaPlayer.OnPreparedListener,
		SurfaceHolder.Callback, MediaPlayer.OnVideoSizeChangedListener {


	/*
	 * 播放器当前播放状态 1 为播放中，2为开始播放时的状态， 0为暂停，所以2和0都可以认为是暂停状态，只为区分一开始的状态
	 */
	int playerState = 2;

	boolean mShownPlayContollerPanel = true;// 标记对应控制面板是否显示
	private String mCurrentPath = null; // 当前播放视频的位置或url
	private Subtitle mSubtitle;

	public static MediaPlayer mSysMp = null;// 声明SystemPlayer类中的MediaPlayer实例，用于播放视频文件。
	static int flag = 0;
	MediaLibrary.MediaItem currentItem = null;

	ImageView small_video_window_contraller = null;
	boolean needMiniVideoWindow = true;
	boolean showingVideoWindow = false;
	boolean isStreaming = false;

	/** 屏幕宽高 */
	int h;
	int w;

	/** 在线字幕搜索按钮 */
	Button onLineSubtitleBut;
	LinearLayout image_ad_layout;
	LinearLayout searchSubtitleOnline;
	/**内置字幕选择按钮*/
	LinearLayout switchSubtitle;
	
	
	ProgressBar searchProgress = null;

	WeiqianImageView mWeiqianImageView = null;
	RecommendAdData mRecommendAdData = null;
	TableScreenAdData pauseStopAdData = null;// 后台广告
	WeiqianVideoViewLib mWeiqianVideoViewLib = null;
	int i = 1;
	int bottomBarTime = 0;
	/**
	 * 切换控制面板的显示
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				switchPlayContollerPanel();
				break;
			default:
				break;
			}
		}
	};


	boolean decodeAudioBySoft = false;
	int index_of_audio_track = 0;
	

	AdCreateLib mAdCreateLib;
	/** 用于展示广告的View */
	View adView;
	AdCreateLib.OnAdLoadedListener mOnAdLoadedListener;
	/**
	 * Recommend ads take precedence. The pause/stop ad is used only for type 1, and only when no
	 * recommend ad applies.
	 */
	private void showAd(final int type) {
		if (mRecommendAdData != null
				&& mRecommendAdData.needShowAd(checkWifi(),
						checkMobile(), isStreaming, type)) {
			if (type == 0) {
				mWeiqianVideoViewLib.initAdd(mRecommendAdData.ad_flag);
			} else {
				mWeiqianImageView.initAddView(mRecommendAdData.weiqian_flag,
						mRecommendAdData.ad_flag);
			}
		} else if (type == 1 && pauseStopAdData != null
				&& pauseStopAdData.checkNeedShow(checkWifi(), checkMobile(), this)) {
			
			// Any earlier ad view is removed and closed before a new one is built, so repeated
			// calls don't stack views.
			image_ad_layout.removeView(adView);
			if (mAdCreateLib != null && !mAdCreateLib.isClosed()) {
				mAdCreateLib.closeAd();
			}
			if(adView!=null&&adView instanceof MoboAdView){
				((MoboAdView)adView).closeAd();
			}

			// player_ad 1 uses AdCreateLib; every other value uses MoboAdView. hideAd closes ads
			// only for 1 and -1 and just removes the view otherwise.
			if (WelcomeActivity.mAdViewConfig.player_ad == 1) {
				mAdCreateLib = new AdCreateLib(this, 2,
						"YOUR_AD_UNIT_ID");
				mAdCreateLib.setOnAdLoadedListener(mOnAdLoadedListener);
				adView = mAdCreateLib.getAdView();
			} else{
				image_ad_layout.setVisibility(View.VISIBLE);
				
				adView = new MoboAdView(this,5);
				((MoboAdView)adView).showAd();
			}
			if (adView != null) {
				// Index 0 puts the ad ahead of the layout's other children.
				image_ad_layout.addView(adView, 0);
			}

		}

	}
	private void hideAd(final int type) {
		if (mRecommendAdData != null
				&& mRecommendAdData.needShowAd(checkWifi(),
						checkMobile(), isStreaming, type)) {
			if (type == 0) {
				mWeiqianVideoViewLib.close();
			} else {
				mWeiqianImageView.setVisibility(View.GONE);
				mWeiqianImageView.close();
			}
		} else if (type == 1) {

			if (WelcomeActivity.mAdViewConfig.player_ad == 1) {
				if(mAdCreateLib!=null && adView!=null && adView.getClass().getName().contains("AdView") && adView.getMeasuredHeight()==0){
					//广告加载管理器创造了AdView但未显示
					mAdCreateLib.closeAd();
				}
			}else if(WelcomeActivity.mAdViewConfig.player_ad == -1){
				if(adView!=null&&adView instanceof MoboAdView){
					((MoboAdView)adView).closeAd();
				}
			}
			image_ad_layout.removeView(adView);
			
			image_ad_layout.setVisibility(View.GONE);
		}
	}

	Handler mHandler;

	void sendMessage(int what, int data) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = data;
		// mHandler must be assigned before this is called.
		mHandler.sendMessage(msg);
	}

	/** 控制栏的自动隐藏 */
	public class HideControllPanelThread extends Thread {
		@Override
		public void run() {
			try {
				// The panel flag is read only after the 8 s sleep, so a panel hidden and shown
				// again within that time is still hidden.
				Thread.sleep(8000L);
				if (mShownPlayContollerPanel) {
					Message msg = new Message();
					msg.what = 0;
					// This posts through handler so the panel switch runs on the thread that
					// created handler, not on this background thread.
					handler.sendMessage(msg);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Exceptions from stop or release are swallowed.
	 */
	void release(MediaPlayer mMediaPlayer) {
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.stop();
				mMediaPlayer.release();
			} catch (Exception e) {
			}
		}
	}


	/**
	 * 创建用于播放软解音频的AudioTrack
	 */
	public AudioTrack mAudio;// 播放音频

	public AudioTrack newAudioTrack(int sampleRate, int channel,int bufferSize) {
		try {
			// Any previous track is stopped and released first, so this method keeps at most one
			// live AudioTrack.
			if (mAudio != null) {
				mAudio.stop();
				mAudio.release();
				mAudio = null;
			}

			// Only a count of exactly 1 gives mono; every other value, including 0 or 6, is
			// treated as stereo.
			if (channel == 1) {
				channel = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			} else {
				channel = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
			}

			// The caller's bufferSize is replaced by the minimum size for this rate, channel and
			// 16-bit PCM. If the constructor then throws, the 44100 fallback reuses this
			// recomputed size and the already converted channel constant.
			bufferSize = AudioTrack.getMinBufferSize(sampleRate, channel,
					AudioFormat.ENCODING_PCM_16BIT);
			mAudio = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
					channel, AudioFormat.ENCODING_PCM_16BIT, bufferSize,
					AudioTrack.MODE_STREAM);
		} catch (Exception e) {// 创建失败时改用44100采样率
			try {
				mAudio = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
						channel, AudioFormat.ENCODING_PCM_16BIT, bufferSize,
						AudioTrack.MODE_STREAM);
			} catch (Exception e2) {
			}
		}
		// This returns null when both attempts fail and no earlier track was left in mAudio.
		return mAudio;
	}
	
	private native void nativeSeek(long seekTo);

	public native int nativeOpen(String path, int SdkVersionNumber,
			String index_of_audio_options);
	public native void nativeClose();
	public native void nativePlay();
	public native void nativePause();
	public native String nativeGetPlayInfo();
	
	class AudioDecoderThread extends Thread {
		/**
		 * The constructor writes the outer index_of_audio_track, so creating the thread changes
		 * the shared index even before start().
		 */
		public AudioDecoderThread(int track_index) {
			index_of_audio_track = track_index;
		}

		@Override
		public void run() {
			// The order matters: stop old decoding, open the file, start, then seek to the system
			// player's position so the sound lines up with the picture. It pauses again only for
			// playerState 0; the initial state 2 is left playing.
			stopDecodeAudio();
			decodeAudioBySoft = true;
			// These are newline-separated options with the track index first. For track 2 the
			// string is "2\n0\n1\nfalse".
			String options = String.valueOf(index_of_audio_track) + "\n" + 0 + "\n" + 1
					+ "\n" + "false";
			nativeOpen(mCurrentPath, NativeLibrary.getSDKVersionNumber(),
					options);

			startDecodeAudio();
			seekAudio(mgetCurrentPosition());
			if (playerState == 0) {
				pauseDecodeAudio();
			}

			// The system player is muted only after the soft decoder has been opened and started.
			mSysMp.setVolume(0, 0);// 由软解播放声音，系统播放器静音
		}
	}


	/**
	 * 是否有来电
	 */
	boolean isRingCame = false;

	public class HomeKeyBroadCastReceiver extends BroadcastReceiver {

		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey";// home key
		static final String SYSTEM_RECENT_APPS = "recentapps";// long press home key
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (reason != null) {
					if (reason.equals(SYSTEM_HOME_KEY)) {
						// Only the home key sets this flag; the recent-apps key is ignored, and
						// the flag is never cleared here.
						isHomeKeyPressed = true;
					} else if (reason.equals(SYSTEM_RECENT_APPS)) {
					}
				}
			}
		}
	}

	boolean isHomeKeyPressed;

	/** 手势处理：双击切换播放状态，单击切换控制面板，滑动调节亮度、音量和进度 */
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			try {
				switchPlayState();
			} catch (Exception e1) {
			}
			// A double tap always leaves the panel shown, whether or not it was already visible.
			if (!mShownPlayContollerPanel) {
				switchPlayContollerPanel();
			}
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return super.onDoubleTapEvent(e);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return super.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			bottomBarTime = 0;
			int y = (int) e1.getY();
			int x = (int) e1.getX();
			int disx = (int) (e2.getX() - e1.getX());
			float disy = e2.getY() - e1.getY();
			// Slope is |dy/dx|; above 1 means a vertical drag. For dx=10 and dy=40 it is 4, which
			// is vertical. With dx=0 it becomes Infinity, which is vertical. With no movement at
			// all it is NaN, which fails the test and falls through to the seek branch.
			float slop = Math.abs((e1.getY() - e2.getY()) / (e1.getX() - e2.getX()));
			// The screen size is fetched the first time it is needed and kept afterwards.
			if (h == 0 || w == 0) {
				Global.getRealSize(SystemPlayer.this);
				h = Global.realScreenHeight;
				w = Global.realScreenWidth;
			}
			if (slop > 1.0F) {// 竖直滑动：左侧调亮度，右侧调音量
				// Screen zones for w=1080: x≤270 sets brightness, x>810 sets volume, and
				// horizontal drags strictly between 270 and 810 seek. CLOSE_GUESTURE turns off
				// only brightness and volume.
				if (e2.getX() <= w / 4) {
					if (!Setting.CLOSE_GUESTURE) {
						// The sign is flipped so that dragging upward (negative dy) gives a
						// positive change.
						changeLight(-disy);
					}
				} else if (e2.getX() > w * 3 / 4.0F && !Setting.CLOSE_GUESTURE) {
					changeVolume(-disy);
				}
			} else if (e2.getX() > w / 4 && e2.getX() < w * 3 / 4.0F) {// 水平滑动：调节进度
				changeTime(disx, y, w, h);
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			bottomBarTime = 0;
			switchPlayContollerPanel();
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}
	}

	/** 收到广播时暂停小窗播放或切换播放状态 */
	class PhoneStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null)
				return;
			if (mSysMp != null) {
				try {
					if (showingVideoWindow && small_video_window_contraller!=null
							&& small_video_window_contraller.getVisibility() == View.GONE) {
						pauseSmallVideo();// 暂停播放
					} else if (!showingVideoWindow) {
						// In full mode every broadcast with an action toggles play, so one
						// arriving while paused resumes playback.
						switchPlayState();
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/** 接收 Phone 状态的电话状态广播 */
	class PhoneCommingListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			try {
				// This works as a probe: if either player call throws, the call state change is
				// ignored entirely.
				if (mSysMp != null && mSysMp.isLooping()) {
					mSysMp.getCurrentPosition();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:// 0
				if(showingVideoWindow&& small_video_window_contraller!=null && small_video_window_contraller.getVisibility()!=View.VISIBLE){
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:// 1
				if (showingVideoWindow && small_video_window_contraller!=null && small_video_window_contraller.getVisibility() == View.GONE) {
					pauseSmallVideo();// 暂停播放
					minimizeWindow();
				} else if (!showingVideoWindow) {// 本地播放时
					// Ringing during local playback does not pause; playback is paused on OFFHOOK,
					// and only while playerState is 1.
					needMiniVideoWindow = false;
					isRingCame = true;// 此时，检测到电话进来了
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:// 2
				if (showingVideoWindow && small_video_window_contraller!=null && small_video_window_contraller.getVisibility() == View.GONE) {
					pauseSmallVideo();// 暂停播放
				} else if (!showingVideoWindow && playerState==1) {
					switchPlayState();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 锁屏前的播放状态，解锁后据此恢复播放
	 */
	int lastState = -1;

	class PhoneScreenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// With playWhileScreenOff set, screen-off and unlock events are ignored entirely.
			if (!Global.playWhileScreenOff) {
				if (mSysMp == null)
					return;
				String action = intent.getAction();
				if (action == null)
					return;
				if (action.equals(Intent.ACTION_SCREEN_OFF)) {
					// Do something for lock screen
					if (showingVideoWindow) {
						// Only the small-window branch records lastState here.
						lastState = playerState;
						if (small_video_window_contraller!=null && small_video_window_contraller.getVisibility() == View.GONE) {
							pauseSmallVideo();
						}
					} else if (!showingVideoWindow && playerState==1) {
						switchPlayState();
					}
				} else if (action.equals(Intent.ACTION_USER_PRESENT)) {
					// unlock and light on screen
					if (showingVideoWindow) {
						if (small_video_window_contraller!=null&&lastState == 1) {
							startSmallVideo();
						}
					} else if (!showingVideoWindow && lastState==1 && playerState!=1) {
						switchPlayState();
					}
				}
			}
		}
	}

	class SubtitleAdapter implements android.widget.ListAdapter{
		// 文字的标题
		String  titleDownloads = null;
		String  titleLanguage = null;
		//创建Layout需要的LayoutInflater
		LayoutInflater inflater = null;
		public SubtitleAdapter() {
			//创建Layout需要的LayoutInflater
			inflater = LayoutInflater.from(SystemPlayer.this);
			titleDownloads = SystemPlayer.this.getString(R.string.subtitle_downloads);
			titleLanguage = SystemPlayer.this.getString(R.string.subtitle_language);
		}
		
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Rows are not enabled, so list selection does not fire for them.
			return false;
		}

		@Override
		public int getCount() {
			int count = 0;
			if(subtitleList != null){
				count = subtitleList.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			return 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// When getCount() is above 0, subtitleList is non-null. A fresh row is inflated on
			// every call and convertView is not reused.
			OpenSubtitleData tempData = subtitleList.get(position);
			convertView = inflater.inflate(R.layout.adapter_download_subtitle,null);
			RelativeLayout subtitle_layout = (RelativeLayout)convertView;
			TextView subTitle = (TextView)subtitle_layout.findViewById(R.id.subtitle_name);
			TextView subDownloadCount = (TextView)subtitle_layout.findViewById(R.id.subtitle_download_count);
			TextView subLanuage = (TextView)subtitle_layout.findViewById(R.id.subtitle_lanuage);
			// String.valueOf turns a null name into the text "null".
			subTitle.setText(new StringBuilder(String.valueOf(tempData.SubFileName)).toString());
			subDownloadCount.setText(new StringBuilder(String.valueOf(titleDownloads)).append(tempData.SubDownloadsCnt).toString());
			subLanuage.setText(titleLanguage+tempData.LanguageName);
			convertView.setTag(tempData);
			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			
		}
		
	}

	ArrayList<OpenSubtitleData> subtitleList;
	DialogInterface.OnClickListener onClickListener;
	
	/**内置字幕数量*/
	int innerSubtitleCount = 0;
	class OpensubtitleRunnable implements Runnable{
		int flag = 0;

		public OpensubtitleRunnable(int flag_) {
			flag = flag_;
		}

		@Override
		public void run() {
			// Any flag other than 1 shows online search results; flag 1 handles embedded
			// subtitles.
			if(flag != 1){
				searchSubtitleOnline.setEnabled(true);
				onLineSubtitleBut.setEnabled(true);
				searchProgress.setVisibility(View.GONE);
				String []subtitleArray = new String[subtitleList.size()];
				for (int i = 0; i < subtitleList.size(); i++) {
					OpenSubtitleData tempData  = subtitleList.get(i);
					subtitleArray[i]= new StringBuilder(String.valueOf(tempData.SubFileName)).append("\r\n").append(tempData.LanguageName).toString();
				}
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(SystemPlayer.this);
					builder.setTitle(getString(R.string.app_name));
					// Checked item -1 means no choice is preselected.
					builder.setSingleChoiceItems(subtitleArray, -1, onClickListener);
					builder.show();

				} catch (Exception e) {
				}

			}else{//内置字幕
				// The switch button appears only when the item lists more subtitles than
				// innerSubtitleCount.
				if(currentItem != null && (currentItem.subtitleList != null&& 
						currentItem.subtitleList.size()>innerSubtitleCount)){
					//显示
					switchSubtitle.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/** 后台加载字幕文件，成功后设为当前字幕 */
	class SubtitleThread extends Thread {
		Subtitle subtitle = null;
		String subtitlePath = null;

		public SubtitleThread(String path) {
			subtitle = new Subtitle();
			subtitlePath = path;
		}

		@Override
		public void run() {
			// mSubtitle is replaced only on a successful load; a failed load keeps the current
			// subtitle.
			if (subtitle.loadSubTitle(subtitlePath)) {
				mSubtitle = subtitle;
			}
		}
	}

}
