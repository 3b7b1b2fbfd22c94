package com.talrolio.android.nil.noplug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.talrolio.android.nil.noplug.lib.LogData;
import com.talrolio.android.nil.noplug.library.MediaLibrary;
import com.talrolio.android.nil.noplug.library.NativeLibrary;
import com.talrolio.android.nil.noplug.weiqian.RecordLib;
import com.talrolio.android.nil.noplug.weiqian.WeiqianImageView;

import java.io.File;
import java.util.Timer;

/**
 * Plays one file through the platform MediaPlayer on a SurfaceView. When the activity stops after
 * the home key, it can move the video into a floating window added through mWindowManager.
 */
public class SystemPlayer extends BaseActivity implements MediaPlayer.OnPreparedListener,SurfaceHolder.Callback,MediaPlayer.OnVideoSizeChangedListener {
	public static MediaPlayer mSysMp;
	private static String filename = "";
	public static WindowManager mWindowManager = null;
	public static int decode_audio_state = -1;
	AudioManager audioManager;
	ImageButton btnPlay;
	float currenVolume;
	float currentLight;
	private FrameLayout flSeekPanel;
	private RelativeLayout flVoice;
	private ImageView iviewHeavy;
	private ImageView iviewLight;
	WindowManager.LayoutParams lp;
	private BatteryInfo mBatteryInfo;
	private String mCurrentPath;
	SurfaceView mSysSufView;
	Timer mTimer;
	private int seekingPanelTime;
	TextView tvFileName,tvMessage;
	private TextView tvSeekingTime;
	private int videoHeight;
	private int videoWidth;
	int w,h;
	FrameLayout videoLayout = null;
	private ImageView musicLogo = null;
	int playerState = 2;
	private long mStartTime = 0L;
	int displayMode = 1;
	boolean isBackKeyPressed = false;
	private int seekIngTime = 0;
	String fileName = "";
	MediaLibrary.MediaItem currentItem = null;
	boolean fromPlaylist = false;
	OrientationEventListener mOrientationEventListener = null;
	WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	public RelativeLayout smallVideoView = null;
	FrameLayout smallVideoViewLayout = null;
	boolean needMiniVideoWindow = true;
	boolean showingVideoWindow = false;
	public boolean needResumeToStart = false;
	boolean decodeError = false;
	PhoneScreenReceiver mPhoneScreenReceiver = null;
	IntentFilter filter = null;
	long subtitleLoadDely = 0L;
	boolean isGotSubtitle = false;
	boolean isRingCame = false;
	boolean shownAd = false;
	LogData mLogData = null;
	WeiqianImageView mWeiqianImageView = null;
	RecordLib mRecordLib = null;
	public int lastType = 0;
	HomeKeyBroadCastReceiver mHomeKeyBroadCastReceiver = null;
	private boolean hasNext = false;
	boolean isFromSmallToNormal = false;
	boolean isDestroied = false;
	PowerManager.WakeLock mWakeLock = null;
	boolean isScrrenOn = false;
	int volumeShowTime = 0;
	int minWidth = Global.windowMiniWidth, minHeight = 0;
	boolean decodeAudioBySoft = false;
	int lastState = -1;
	boolean isHomeKeyPressed;

	class AudioDecoderThread extends Thread{
		public AudioDecoderThread(int audioIndex){
			index_of_audio_track = audioIndex;
		}
		/**
		 * Stops any running native decode, then reopens the file natively with the chosen audio
		 * track. It seeks that audio to the player's position and pauses it if the player is
		 * paused.
		 */
		public void run() {
			stopDecodeAudio();
			decodeAudioBySoft = true;
			nativeOpen(mCurrentPath, NativeLibrary.getSDKVersionNumber(), index_of_audio_track+"\n"+0+"\n"+1+"\n"+"false");
			startDecodeAudio();
			seekAudio(mgetCurrentPosition());
			if(playerState == 0){
				pauseDecodeAudio();
			}
			// Muted only after native audio is running, so the two audio tracks never play
			// together.
			mSysMp.setVolume(0, 0);

		}
	}
	@Override
	protected void onStop() {
		try {
			if(needMiniVideoWindow){
				if(isHomeKeyPressed){
					isFromSmallToNormal = false;
					try {
						// Position is kept only while playing. If the player throws, the floating
						// window restarts from 0.
						if((mSysMp.isPlaying())){
							mStartTime = mSysMp.getCurrentPosition();
						}
					} catch (Exception e) {
						mStartTime = 0;
					}
					// needResumeToStart is a one-shot flag: it skips a single floating-window
					// switch and is cleared here.
					if(needResumeToStart){
						needResumeToStart = false;
					}else{
						if(Global.operation_of_home_key.equals("1")||Global.operation_of_home_key.equals("4")){
							initSmallViewLayout();
							int w = minWidth;
							int h = minHeight;
							// Height follows the video's aspect ratio, with 16:9 when the size is
							// unknown. For example, w=320 with a 640x480 video gives h=240;
							// unknown gives 180.
							if(videoWidth == 0 || videoHeight == 0){
								h = w*9/16;
							}else{
								h = w*videoHeight/videoWidth;
							}
							// A size saved from the last floating window wins over the computed
							// one.
							if(Global.lastMiniVideoWidth == 0){
								wmParams.width = w;
							}else{
								wmParams.width = Global.lastMiniVideoWidth;
							}
							if(Global.lastMiniVideoHeight == 0){
								wmParams.height = h;
							}else{
								wmParams.height = Global.lastMiniVideoHeight;
							}
							FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h, Gravity.CENTER);
							videoLayout.removeView(mSysSufView);
							// The old player is released. The new SurfaceView's surfaceCreated
							// builds a fresh player that resumes at mStartTime.
							mSysMp.stop();
							mSysMp.release();
							mSysSufView = new SurfaceView(this);
							surfaceHolder = mSysSufView.getHolder();
							surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
							surfaceHolder.addCallback(this);
							smallVideoViewLayout.addView(mSysSufView, 0);
							mSysSufView.setLayoutParams(lp);
							mWindowManager.addView(smallVideoView, wmParams);
							showingVideoWindow = true;
						}else if(Global.operation_of_home_key.equals("2")){
							Intent intent = setPlayerResult(false);
							intent.setAction("PLAY_NEXT_ACTION");
							intent.putExtra("result", RESULT_OK);
							intent.putExtra("requestCode", 9515);
							sendBroadcast(intent);
							finish();
						}
					}
				}else{
					stopPlayer();
				}
			}else{
				// A subtitle pick or a ringing call only stops the player so it can be rebuilt
				// later. Any other stop ends playback and broadcasts PLAY_NEXT_ACTION.
				if(!isGotSubtitle && !isRingCame){					
					Intent intent = setPlayerResult(hasNext);
					intent.setAction("PLAY_NEXT_ACTION");
					intent.putExtra("result", RESULT_OK);
					intent.putExtra("requestCode", 9515);
					if(decodeError){
						intent.putExtra("hard_decode_failed", true);
						intent.putExtra("file_name", fileName);
						intent.putExtra("video_path", fileName);
					}
					sendBroadcast(intent);
					finish();				
				}else if(isGotSubtitle ||isRingCame){
					stopPlayer();
				}
			}
		} catch (Exception e) {
		}
		super.onStop();
	}
	/**
	 * Leaves mSysMp null, so callers must not touch it until surfaceCreated runs again.
	 */
	void stopPlayer(){
		try {
			mStartTime = mSysMp.getCurrentPosition();
		} catch (Exception e) {
			mStartTime = 0;
		}
		videoLayout.removeView(mSysSufView);
		mSysMp.stop();
		mSysMp.release();
		mSysMp = null;
	}
	static Context mContext = null;
	static int flag = 0;
	SurfaceHolder surfaceHolder;
	int lastVideoWidth =0,lastVideoHeight =0;
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
		Log.e("tag", String.format("surfaceChanged width = %d,height=%d", width,height));
	}
	
	public void surfaceCreated(SurfaceHolder holder) {
		try{
			// A recreated surface keeps the player that is already playing instead of building a
			// second one.
			if(mSysMp != null && mSysMp.isPlaying()){
				return;
			}
		}catch(Exception e){}
		try {
			decodeError = false;
			mSysMp=new MediaPlayer();
			mSysMp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
				public void onSeekComplete(MediaPlayer mp) {
					// In native-audio state 1 the native audio follows the seek. Otherwise a
					// native decoder is started only for items marked decodeAudioBySoft.
					if(decode_audio_state == 1){
						seekAudio(mp.getCurrentPosition());
					}else{
						if(currentItem != null && currentItem.decodeAudioBySoft){
							AudioDecoderThread adt = new AudioDecoderThread(currentItem.soundTrackSelectedIndex);
							adt.start();
						}
					}
				}
			});
			mSysMp.setScreenOnWhilePlaying(true);
			mSysMp.setAudioStreamType(AudioManager.STREAM_MUSIC); 
			mSysMp.setDisplay(surfaceHolder);	
			mSysMp.setOnErrorListener(new MediaPlayer.OnErrorListener(){

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if(!isBackKeyPressed){
						// In the floating window, an error skips to the next list entry instead of
						// closing.
						if(showingVideoWindow&&((Global.teleplayList.size()>1 && (Global.currentIndex<Global.teleplayList.size()-1))||fromPlaylist)){
							Global.currentIndex++;
							if(Global.currentIndex<=Global.teleplayList.size()-1){
								mCurrentPath = Global.teleplayList.get(Global.currentIndex);
							}
							playMiniVideo(mCurrentPath);
						} else{
							decodeError = true;
							needMiniVideoWindow = false;
							finish();
							if(showingVideoWindow){
								stopSmallVideo();
							}else{
								// flag is static, so the toast shows at most once per process.
								if(flag++<1){
									Toast.makeText(SystemPlayer.this, getResources().getString(R.string.select_cmplayer), Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
					
					// Returning true marks the error as handled, so the completion listener is not
					// also called.
					return true;
				}
				
			});
			
			mSysMp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				@Override
				public void onCompletion(MediaPlayer mp) {
					Log.e("System", "Has finished()");
					// The index advances only when a later entry exists or the file came from a
					// playlist.
					if((Global.teleplayList.size() >1 &&(Global.currentIndex>=0&&Global.currentIndex<Global.teleplayList.size()-1))||fromPlaylist){
						Global.currentIndex++;
						setPlayerResult(true);
					}else{
						setPlayerResult(false);
					}
					if(showingVideoWindow && mWindowManager != null && smallVideoView != null){
						mWindowManager.removeView(smallVideoView);
					}
					needMiniVideoWindow = false;
					finish();
				}
				
			});

			mSysMp.setOnPreparedListener(this);
			mSysMp.setOnVideoSizeChangedListener(this);
			// Content URIs need the Context overload of setDataSource.
			if(mCurrentPath.startsWith("content://")){
				mSysMp.setDataSource(this,Uri.parse(mCurrentPath));
			}else{
				mSysMp.setDataSource(mCurrentPath);
			}
			mSysMp.prepare();

		} catch (Exception e) {
			// Any setup failure sets decodeError. onStop then adds hard_decode_failed to its
			// broadcast and skips the floating window.
			decodeError = true;
			needMiniVideoWindow = false;
			finish();
		}
	}
	
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		sendMessage(2,0);
		try {
			if(Global.checkIsMusic(fileName)){
				musicLogo.setVisibility(View.VISIBLE);
			}
			// On resume the player is started first and then seeked to the saved position.
			if(mStartTime > 0){
				if(!mSysMp.isPlaying()){
					playerState = 1;
					mSysMp.start();
				}
				playerSeek(mStartTime);
			}else{
				playerState = 1;
				mSysMp.start();
			}
			btnPlay.setBackgroundResource(R.drawable.video_player_control_pause_h);
			enableScreenOnSetting();
			if(isRingCame || isGotSubtitle){
				isRingCame = false;
				// lastState was recorded in onPause. With 0 the player was paused, so setting
				// playerState to 1 and toggling pauses it again.
				if(lastState == 0){
					playerState = 1;
					switchPlayState();
				}
			}else{
				if(lastState == 0){
					if(isFromSmallToNormal){
						playerState = 1;
						switchPlayState();
					}else{
						pauseSmallVideo();
					}
					btnPlay.setBackgroundResource(R.drawable.video_player_control_play_h);
					playerSeek(mStartTime);
				}else if(lastState == 1){
					if(isFromSmallToNormal){
						playerState = 0;
						switchPlayState();
					}else{
						startSmallVideo();
					}
				}
			}
			// The log entry is built once per activity, on the first prepare.
			if(mLogData == null){
				mLogData = new LogData();
				mLogData.setMoviePath(fileName);
				mLogData.setMovieName(filename);
				mLogData.setOperationTime(Global.getCurrentTime());
				mLogData.setStartTime(MainActivity.formatTime(mStartTime));
				if(currentItem != null){
					mLogData.setSize(MainActivity.formatFileSize(currentItem.fileSize));
					mLogData.setDuration(MainActivity.formatTime(currentItem.videoFullTime));
				}else{
					File f = new File(fileName);
					if(f.exists()){
						mLogData.setSize(MainActivity.formatFileSize(f.length()));
					}else{
						mLogData.setSize("0MB");
					}
					mLogData.setDuration("0");
				}
			}
		} catch (Exception e) {
		}
	}

	// Fits the requested size into the real screen, keeping the video's aspect ratio.
	void setSurfaceVideoSize(int height,int width){
		// Guards the ratio division. The size is shrunk only when it exceeds the screen. For
		// example, 1920x1080 on a 1280x800 screen gives 1280x720, and smaller sizes are kept as
		// given.
		if(videoWidth >=1 && videoHeight >=1){
			float ratio = 1.0f * videoWidth/videoHeight;
			Global.getRealSize(this);
			int realHeight = Global.realScreenHeight;
			int realWidth = Global.realScreenWidth;
			if(height > realHeight || width >realWidth){
				if(realWidth  > (int)(realHeight*ratio)){
					realWidth = (int)(realHeight*ratio);
				}else{
					realHeight = (int) (realWidth / ratio);
				}
				width = realWidth;
				height = realHeight;
			}
			lastVideoWidth = width;
			lastVideoHeight = height;
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height,Gravity.CENTER);
			mSysSufView.setLayoutParams(lp);
		}
	}
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.e("SystemPlayer", "onVideoSizeChanged()-->width="+width+";height="+height);
		videoHeight=height;
		videoWidth=width;
		// The surface buffer matches the decoded frame size, and the view size is set separately.
		surfaceHolder.setFixedSize(width, height);
		if(mSysSufView!= null){
			setSurfaceVideoSize(videoHeight, videoWidth);
		}
		if(MainActivity.full_screen_play){
			displayMode = 1;
			changeScale();
		}else{
			displayMode--;
			changeScale();
		}

		if(needMiniVideoWindow && smallVideoView != null && mSysSufView != null && smallVideoViewLayout != null){
			rescaleVideoView(1);
			updateViewPosition(Global.lastX, Global.lastY);
		}
	}

	public void onPause() {
		super.onPause();
		// When playback may continue with the screen off, nothing is paused here. Otherwise the
		// state is saved for onPrepared and playback is paused.
		if(!Global.playWhileScreenOff){
			lastState = playerState;
			try {
				if(playerState == 1){
					switchPlayState();
				}
			} catch (Exception e) {
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// release() also clears Global.mSystemPlayer first, so a second call does nothing.
		if(!isDestroied){
			release();
		}
	}
	void release(){
		if(Global.mSystemPlayer != null){
			Global.mSystemPlayer = null;
			isDestroied = true;
			if(mWeiqianImageView != null){
				mWeiqianImageView.release();
			}
			Setting.saveSetting(this, "lastType", lastType);
			if(Global.saveProportionAuto){
				Setting.saveSetting(this, fileName+":proportion", displayMode);
				Global.lastProportion = displayMode;
			}
			if(mRecordLib!= null){
				mRecordLib.write();
			}
			if(filter != null){
				try {
					unregisterReceiver(networkListener);
				} catch (Exception e) {
				}
			}
			unregisterReceiver(mPhoneScreenReceiver);
			try {
				mOrientationEventListener.disable();
			} catch (Exception e) {
			}
			try {
				if (mSysMp.isPlaying()) {
					mSysMp.stop();
				}
			} catch (Exception e) {
			}
			try {
				releaseScreenOnSetting();
			} catch (Exception e) {
			}
			release(mSysMp);
			mSysMp = null;
			try {
				if (mTimer != null) {
					mTimer.cancel();
				}
			} catch (Exception e) {
			}
			if(!Setting.CLOSE_GUESTURE &&fileName != null){
				// -1 means the value was never set, and it is not saved.
				if(currenVolume != -1){
					Setting.saveSetting(this, fileName+":vol", currenVolume);
					Setting.saveSetting(this, "CMVolume", currenVolume);
					Global.defaultVolume = currenVolume;
				}
				if(currentLight != -1){
					Setting.saveSetting(this, fileName+":lig", currentLight);
					Setting.saveSetting(this, "CMLight", currentLight);
					Global.defaultLight = currentLight;
				}
			}
			try {
				mBatteryInfo.uninitBatteryInfo();
			} catch (Exception e) {
			}
			Setting.saveSetting(this, fileName+":subtitle_dely", subtitleLoadDely);
			if(mHomeKeyBroadCastReceiver != null){
				unregisterReceiver(mHomeKeyBroadCastReceiver);
			}
			// Native decoding is stopped only when it was started and is not in state 3.
			if(decode_audio_state != -1 && decode_audio_state != 3){
				stopDecodeAudio();
			}
		}
	}
	int bottomBarTime = 0;
	void switchPlayState(){
		// Play and pause toggles are ignored while an ad is shown.
		if(shownAd){
			return;
		}
		bottomBarTime = 0;
		try {
			if(playerState != 1){
				enableScreenOnSetting();
				mSysMp.start();
				if(decode_audio_state == 2){
					startDecodeAudio();
				}
				playerState = 1;
				btnPlay.setBackgroundResource(R.drawable.video_player_control_pause_h);
				sendMessage(2,1);
			}else{
				releaseScreenOnSetting();
				// The position is saved before pausing so a later rebuild can seek back to it.
				mStartTime = mSysMp.getCurrentPosition();
				mSysMp.pause();
				if(decode_audio_state == 1){
					pauseDecodeAudio();
				}
				playerState = 0;
				btnPlay.setBackgroundResource(R.drawable.video_player_control_play_h);
			}
		} catch (Exception e) {
		}
	}
	void enableScreenOnSetting(){
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// isScrrenOn pairs the wake lock, so it is acquired once and released once.
		if(!isScrrenOn){
			enableScreenOnSettingWhileFloat();
		}
	}
	void releaseScreenOnSetting(){
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if(isScrrenOn){
			releaseScreenOnSettingWhileFloat();
		}
	}
	void enableScreenOnSettingWhileFloat(){
		isScrrenOn = true;
		// A dim wake lock keeps the screen on even when this window is not in the foreground, as
		// with the floating window.
		mWakeLock = ((PowerManager)((Activity)mContext).getSystemService(android.content.Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "MoboPlayer");
		mWakeLock.acquire();
	}
	void releaseScreenOnSettingWhileFloat(){
		isScrrenOn = false;
		if(mWakeLock != null){
			mWakeLock.release();
			mWakeLock = null;
		}
	}
	private void changeTime(int distanceX,int startY,int w,int h){
		if(Global.internal_type ==1){
		}else{
			if(flSeekPanel.getVisibility()==View.GONE){
				flSeekPanel.setVisibility(View.VISIBLE);
			}
			tvFileName.setVisibility(View.GONE);
			tvMessage.setVisibility(View.GONE);
			seekingPanelTime = 5;
			int currentTime = mgetCurrentPosition();
			int durationTime = mgetDuration();
			int destTime = 0;
			if(durationTime >0){
				// Drag distance becomes seconds by integer division. For example, 250 with the
				// model interval gives +5 s. A drag shorter than the divisor gives 0.
				if(Setting.volumeChangeInterval == Setting.VOLUME_INTERVAL_HIGH){
					seekIngTime += distanceX/5;
				}else if(Setting.volumeChangeInterval == Setting.VOLUME_INTERVAL_MODEL){
					seekIngTime += distanceX/50;
				}else if(Setting.volumeChangeInterval == Setting.VOLUME_INTERVAL_LOW){
					seekIngTime += distanceX/500;
				}
				destTime = currentTime + seekIngTime*1000;
				// The target is clamped to [0, duration], and the shown offset is recomputed to
				// match.
				if(destTime>durationTime){
					destTime = durationTime;
					seekIngTime = (durationTime-currentTime)/1000;
				}
				if(destTime <0){
					destTime = 0;
					seekIngTime = currentTime *-1/1000;
				}
				// durationTime > 0 guards this percentage. For example, 30000 of 120000 ms gives
				// 25.
				String text = String.format(getResources().getString(R.string.seekto),new Object[]{CMPlayer.playtime2Display(destTime),destTime*100/durationTime,(seekIngTime>0?"+":""),seekIngTime});
				tvSeekingTime.setText(text);
				flSeekPanel.setVisibility(View.VISIBLE);
				currentTime = destTime;
				// The offset is reset each call, so every drag step seeks relative to the new
				// position.
				seekIngTime = 0;
				playerSeek(currentTime);
			}
		}
	}
	int volume = 0;
	private void changeVolume(float disy){
		if(audioManager == null){
			audioManager = (AudioManager)this.getSystemService(android.content.Context.AUDIO_SERVICE);
			volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}
		// The system volume is read only when the panel first appears. Later drags accumulate in
		// the float.
		if(flVoice.getVisibility()==View.GONE){
			flVoice.setVisibility(View.VISIBLE);
			currenVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		currenVolume+=disy/Setting.volumeChangeInterval;
		changeVolumeView();
	}

	private void changeVolumeView(){
		volumeShowTime = 3;
		int h = iviewLight.getDrawable().getIntrinsicHeight();
		int w = iviewLight.getDrawable().getIntrinsicWidth();
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(w,h);
		iviewLight.setLayoutParams(p);
		// Volume is clamped to [0, max]. The bar width is proportional: max 15, current 7.5 and a
		// 200 px drawable give 100 px.
		if(currenVolume> volume){
			currenVolume = volume; 
		}
		if(currenVolume<0){
			currenVolume = 0;
		}

		w = (int) (currenVolume/volume * w);
		p = new RelativeLayout.LayoutParams(w,h);
		iviewHeavy.setLayoutParams(p);
		// The float volume is truncated to an int step here.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)currenVolume, 16);
	}
}
