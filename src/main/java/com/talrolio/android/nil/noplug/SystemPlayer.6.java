package com.talrolio.android.nil.noplug;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.talrolio.android.nil.noplug.library.MediaLibrary;
import com.talrolio.android.nil.noplug.subtitle.OpenSubtitleData;

import java.io.File;
import java.util.ArrayList;

public class SystemPlayer extends BaseActivity 
	implements MediaPlayer.OnPreparedListener, SurfaceHolder.Callback,
	MediaPlayer.OnVideoSizeChangedListener
{
	FrameLayout videoLayout = null;
	int playerState = 2;

	private long mStartTime = 0;	
	ImageView unLockScreen = null;


	SurfaceHolder surfaceHolder;
	public static MediaPlayer mSysMp;
	SurfaceView mSysSufView;	
	private static String filename = "";
	private String mCurrentPath;
	String fileName = "";
	MediaLibrary.MediaItem currentItem = null;
	
	
	private TextView tvLight;
	
	private FrameLayout flLight;
	

	/**
	 * Displays video width size
	 */
	private int videoWidth;
	
	/**
	 * Displays video height size
	 */
	private int videoHeight;

	
	class SubtitleThread extends Thread
	{
		Subtitle subtitle = null;
		String subtitlePath = null;

		public SubtitleThread(String subPath)
		{
			subtitle = new Subtitle();
			subtitlePath = subPath;
		}

		@Override
		public void run()
		{
			// mSubtitle is replaced only when the load succeeds, so on failure the previous
			// subtitle stays in place. Loading runs off the UI thread.
			if (subtitle.loadSubTitle(subtitlePath))
			{
				mSubtitle = subtitle;
			}
		}
	}
	
    
	
	WindowManager.LayoutParams lp;
	float currentLight;
	int lightShowTime = 0;

	private void changeLight(float disy)
	{
		if(flLight.getVisibility() == View.GONE){
			flLight.setVisibility(View.VISIBLE);
		}
		lightShowTime = 3;		
		
		if(lp == null){
			lp = getWindow().getAttributes();
		};
		// A negative screenBrightness means the window follows the system brightness. The first
		// drag therefore starts from below zero and is clamped up to 0.03.
		currentLight = lp.screenBrightness;
		// A drag as long as Setting.lightChangeInterval changes the brightness by the full range,
		// 1.0.
		currentLight += disy/Setting.lightChangeInterval ;
		if (currentLight > 1) {
			currentLight = 1;
		}
		// The brightness is kept within [0.03, 1], which the label shows as 3 to 100 percent.
		if(currentLight <=0.03){
			currentLight = 0.03f;
		}
		lp.screenBrightness = currentLight;
		getWindow().setAttributes(lp);
		tvLight.setText(String.format(getResources().getString(R.string.light),(int) (lp.screenBrightness * 100)));		
	}

	private boolean mLockScreen = false;

	private void lockPanel()
	{
		mLockScreen = true;
		progressOnLock(true);
		flLockPanel.setVisibility(RelativeLayout.VISIBLE);
		unLockScreen.setImageResource(R.drawable.player_lock_screen);
	}

	private void unlockPanel()
	{
		mLockScreen = false;
		progressOnLock(false);
		flLockPanel.setVisibility(RelativeLayout.GONE);
		unLockScreen.setImageResource(R.drawable.player_unlock_screen);
	}

	private RelativeLayout flLockPanel;

	private void showLockTips()
	{
		mLockTipsHideTime = 3;
		int count = flLockPanel.getChildCount();
		for (int i = 0; i < count; i++)
		{
			flLockPanel.getChildAt(i).setVisibility(View.VISIBLE);
		}
		progressOnLock(true);
	}

	private void hideLockTips()
	{
		int count = flLockPanel.getChildCount();
		for (int i = 0; i < count; i++)
		{
			flLockPanel.getChildAt(i).setVisibility(View.GONE);
		}
		progressOnLock(false);
	}

	private int mLockTipsHideTime = 0;

	WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	public static WindowManager mWindowManager = null;
	public RelativeLayout smallVideoView = null;
	FrameLayout smallVideoViewLayout = null;
	ImageView small_video_window_contraller = null, smallVideoMusic = null;
	ImageView small_close, small_increase, small_enterance, small_decrease,
			small_logo, smallPlay;
	ImageView smallLogo = null;
	SeekBar smallSeek = null;
	LinearLayout bottomBar = null, toolsBar = null;
	public static Bitmap musicBitmap = null;
	boolean needMiniVideoWindow = true;
	boolean showingVideoWindow = false;

	void initSmallViewLayout()
	{
	mWindowManager = (WindowManager) getApplicationContext().getSystemService(
	    Context.WINDOW_SERVICE);
    smallVideoView=  (RelativeLayout) LayoutInflater.from(this).inflate(
        R.layout.layout_small_videoview, null);
    smallLogo = (ImageView) smallVideoView.findViewById(R.id.small_video_restore_entrance);
    smallLogo.setOnClickListener(small_click_listener);
    smallLogo.setVisibility(View.GONE);
    small_enterance = (ImageView) smallVideoView
        .findViewById(R.id.mobo_open);
    small_decrease = (ImageView) smallVideoView.findViewById(R.id.smaller);
    small_increase = (ImageView) smallVideoView.findViewById(R.id.bigger);
    small_close = (ImageView) smallVideoView.findViewById(R.id.close);
    small_logo = (ImageView) smallVideoView.findViewById(R.id.mobo_logo);
    smallVideoViewLayout = (FrameLayout) smallVideoView
        .findViewById(R.id.small_video_view_layout);
    toolsBar = (LinearLayout) smallVideoView.findViewById(R.id.top_bar);
    small_video_window_contraller = (ImageView) smallVideoView
        .findViewById(R.id.small_video_view_contraller);
    smallVideoMusic = (ImageView) smallVideoView
        .findViewById(R.id.small_video_view_music);
    smallPlay = (ImageView) smallVideoView.findViewById(R.id.bottom_play);
    smallSeek = (SeekBar) smallVideoView.findViewById(R.id.seek_progress);
    bottomBar = (LinearLayout) smallVideoView.findViewById(R.id.bottom_bar);
    smallSeek.setMax(100);
    smallSeek.setOnSeekBarChangeListener(smallSeekBarChangeListener);
    small_video_window_contraller.setOnClickListener(small_click_listener);
    small_video_window_contraller.setVisibility(View.GONE);
    // The music bitmap is static, so it is decoded and scaled once and then shared by every
    // instance of this activity.
    if (musicBitmap == null) {
      Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(),
          R.drawable.player_music_bg);
      int imgWidth = tempBitmap.getWidth();
      int imgHeight = tempBitmap.getHeight();
      int needWidth = 240;
      int needHeight = 135 - topBarHeight;
      if (!(imgWidth == 0 || imgHeight == 0)) {
        // With minWidth 320 this gives 180. An image wider than 320 is scaled to 320x180, and a
        // narrower image that is taller than 180 is scaled to 320x180 too.
        minHeight = minWidth * 9 / 16;
        if (imgWidth > minWidth) {
          needWidth = minWidth;
          needHeight = needWidth * 9 / 16;
          if (needHeight > minHeight) {
            needHeight = minHeight;
            needWidth = minHeight * 16 / 9;
          }
        } else if (imgHeight > minHeight) {
          needHeight = minHeight;
          needWidth = minHeight * 16 / 9;
        }
      }
      // minHeight goes back to 0 so that the first rescaleVideoView() call recomputes it from the
      // video's aspect ratio. The 16:9 value above serves only to size the music bitmap.
      minHeight = 0;
      musicBitmap = Bitmap.createScaledBitmap(tempBitmap, needWidth, needHeight, false);
    }
    if (Global.checkIsMusic(fileName)) {
      small_decrease.setVisibility(View.GONE);
      small_increase.setVisibility(View.GONE);
      smallVideoMusic.setImageBitmap(musicBitmap);
      smallVideoMusic.setVisibility(ImageView.VISIBLE);
    }
    small_logo.setOnClickListener(small_click_listener);
    small_close.setOnClickListener(small_click_listener);
    small_enterance.setOnClickListener(small_click_listener);
    small_increase.setOnClickListener(small_click_listener);
    small_decrease.setOnClickListener(small_click_listener);
    smallPlay.setOnClickListener(small_click_listener);
    smallVideoView.setOnTouchListener(mOnTouchListener);
    smallLogo.setOnTouchListener(mOnTouchListener);
    wmParams.type = 2010;
    wmParams.flags |= 8 | 128 | 256;
    wmParams.gravity = Gravity.LEFT | Gravity.TOP; 
    wmParams.x = 0;
    wmParams.y = 50;    
}
	
	int topBarHeight = 0;
	int minWidth = Global.windowMiniWidth;
	int minHeight = 0, maxWidth = 0, maxHeight = 0;
	int miniVideoWidth = 0, miniVideoHeight = 0;
	float videoScale = 0;
	
	void rescaleVideoView(float times)
	{
		try {
			if(mSysSufView!=null)
			{
				// These locals hide the fields of the same name. They hold the surface's current
				// on-screen size, not the decoded video size.
				int videoWidth = mSysSufView.getWidth();
				int videoHeight = mSysSufView.getHeight();
				if(Global.operation_of_home_key.equals("4")){
					miniVideoWidth = 0;
					miniVideoHeight = 0;
				}else if(Global.checkIsMusic(fileName)||videoWidth==0||videoHeight==0)
				{
					miniVideoWidth = minWidth;
					miniVideoHeight = miniVideoWidth*9/16;
				}else{
					// A minHeight of 0 marks the first sizing for this video. For a 1280x720
					// surface and a minWidth of 320, minHeight becomes 180 and videoScale about
					// 1.78. A width left from an earlier session is kept and its height follows
					// from the ratio.
					if(minHeight==0)
					{
						minHeight = (int) ((float)videoHeight*minWidth/videoWidth);
						videoScale = (float)videoWidth/(float)videoHeight;
						if(wmParams.width!=0)
						{
							miniVideoWidth = wmParams.width;
							miniVideoHeight = (int)(miniVideoWidth/videoScale);
						}else
						{
							miniVideoWidth = minWidth;
							miniVideoHeight = minHeight;
						}						
					}
					
					// The factor is applied to the current size, so 1.5 turns 320x180 into
					// 480x270.
					miniVideoWidth = (int)(miniVideoWidth*times);
					miniVideoHeight = (int)(miniVideoHeight*times);
					// Growing stops at the screen width, and at the screen height minus the top
					// bar, while keeping the aspect ratio. Shrinking never goes below minWidth x
					// minHeight.
					if(times>=1)
					{
						maxWidth = getWindowManager().getDefaultDisplay().getWidth();
						maxHeight = getWindowManager().getDefaultDisplay().getHeight();
						if(miniVideoWidth>=maxWidth)
						{
							miniVideoWidth = maxWidth;
							miniVideoHeight = (int)(maxWidth/videoScale);
							if(miniVideoHeight>=maxHeight-topBarHeight)
							{
								miniVideoHeight = maxHeight-topBarHeight;
								miniVideoWidth = (int)(miniVideoHeight*videoScale);
							}
						}else if(miniVideoHeight>=maxHeight-topBarHeight)
						{
							miniVideoHeight = maxHeight-topBarHeight;
							miniVideoWidth = (int)(miniVideoHeight*videoScale);
						}							
					}else if(times<1)
					{
						if(miniVideoWidth<minWidth||miniVideoHeight<minHeight){
							miniVideoWidth = minWidth;
							miniVideoHeight = minHeight;
						}
					}
				}
				
				wmParams.width = miniVideoWidth;
				// The window is taller than the video by the height of the top bar, which sits
				// above the surface.
				wmParams.height = miniVideoHeight + topBarHeight;
				// The last size is saved globally so that a later mini window can reuse it.
				Global.lastMiniVideoWidth = wmParams.width;
				Global.lastMiniVideoHeight = wmParams.height;	
				FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(miniVideoWidth,miniVideoHeight,Gravity.CENTER);
				mSysSufView.setLayoutParams(lp);
				mSysSufView.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.EXACTLY, miniVideoWidth),
						View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.EXACTLY, miniVideoHeight));
				smallVideoViewLayout.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.EXACTLY, miniVideoWidth),
						View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.EXACTLY, miniVideoHeight));
				smallVideoView.layout(wmParams.x, wmParams.y,wmParams.x + wmParams.width,wmParams.y + wmParams.height);
				mWindowManager.updateViewLayout(smallVideoView, wmParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The position is saved globally for the next window. Errors from updateViewLayout, such as a
	 * view that is not attached, are ignored.
	 */
	private void updateViewPosition(int x,int y)
	{
		Global.lastX = x;
		Global.lastY = y;
		wmParams.x = x;
		wmParams.y = y;
		try {
			mWindowManager.updateViewLayout(smallVideoView, wmParams);
		} catch (Exception e) {
		}
	}

	private void playMiniVideo(String curPath)
	{
		mStartTime = 0;
		// The player is stopped and reset first because setDataSource is accepted only in the idle
		// state.
		mSysMp.stop();
		mSysMp.reset();
		try
		{
			// A content URI needs the Context overload so that it can be resolved through the
			// content resolver.
			if (mCurrentPath.startsWith("content://"))
			{
				mSysMp.setDataSource(this, Uri.parse(mCurrentPath));
			}
			else
			{
				mSysMp.setDataSource(mCurrentPath);
			}
			// This prepare call is synchronous and blocks the calling thread until the source is
			// ready.
			mSysMp.prepare();
			// The display name is the text after the last '/'. A path with no '/' is used whole.
			filename = mCurrentPath.substring(mCurrentPath.lastIndexOf("/") + 1) + "";
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void pauseSmallVideo()
	{
		if (mSysMp != null)
		{
			try
			{
				mSysMp.pause();
				// The position is kept in mStartTime so that playback can resume from it later.
				mStartTime = mSysMp.getCurrentPosition();
			}
			catch (Exception e)
			{
			}
		}
		playerState = 0;
		if (small_video_window_contraller != null)
		{
			small_video_window_contraller.setVisibility(View.VISIBLE);
		}
		if (smallPlay != null)
		{
			smallPlay.setBackgroundResource(R.drawable.videoplayer_control_play);
		}
		releaseScreenOnSetting();
	}

	private void startSmallVideo()
	{

		if (small_video_window_contraller != null)
		{
			small_video_window_contraller.setVisibility(View.GONE);
		}
		if (smallPlay != null)
		{
			smallPlay.setBackgroundResource(R.drawable.videoplayer_control_pause);
		}
		if (mSysMp != null)
		{
			try
			{
				mSysMp.start();
			}
			catch (Exception e)
			{
			}
		}
		playerState = 1;
	}

	private void minimizeWindow()
	{
			try
			{
				smallVideoViewLayout.removeView(mSysSufView);
				mSysMp.stop();
				// The player is released here and cannot be used again; restoreWindow() builds a
				// new surface.
				mSysMp.release();
				toolsBar.setVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);
				smallVideoViewLayout.setVisibility(View.GONE);
				smallLogo.setVisibility(View.VISIBLE);
				// The video frame and both bars are detached, so only the restore logo stays in
				// the floating window.
				smallVideoView.removeView(smallVideoViewLayout);
				smallVideoView.removeView(toolsBar);
				smallVideoView.removeView(bottomBar);
				updateViewPosition(wmParams.x, wmParams.y);			
				
			}
			catch (Exception e)
			{
				mStartTime = 0;					
			}	
		}

		private void restoreWindow()
		{
			// A new SurfaceView is needed because the old one was removed when the window was
			// minimized. This activity receives its callbacks.
			initSmallVideoView();
			toolsBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			smallVideoViewLayout.setVisibility(View.VISIBLE);		
			smallLogo.setVisibility(View.GONE);
			// The order in which the views are added sets their stacking, so the bars are drawn
			// over the video frame.
			smallVideoView.addView(smallVideoViewLayout);
			smallVideoView.addView(toolsBar);
			smallVideoView.addView(bottomBar);
			updateViewPosition(wmParams.x, wmParams.y);
		}

		private void initSmallVideoView()
		{
			FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(miniVideoWidth,
					miniVideoHeight, Gravity.CENTER);
			mSysSufView = new SurfaceView(this);
			surfaceHolder = mSysSufView.getHolder();
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			surfaceHolder.addCallback(this);				
			// Index 0 places the surface under the controls in the frame.
			smallVideoViewLayout.addView(mSysSufView, 0);
			mSysSufView.setLayoutParams(lp);
		}
		
		/**
		 * Pauses only while the logo is hidden, because minimizeWindow() has already released the
		 * player when the logo is shown, and a released MediaPlayer cannot be paused.
		 */
		private void stopSmallVideo()
		{
			if(!smallLogo.isShown())
				mSysMp.pause();
			smallVideoViewLayout.removeView(mSysSufView);
			// The surface moves back into the full-screen layout before the floating window is
			// removed.
			videoLayout.addView(mSysSufView, 0);
			if (mWindowManager != null && smallVideoView != null)
			{
				try
				{
					mWindowManager.removeView(smallVideoView);
				}
				catch (Exception e)
				{
				}
				// Both fields are cleared so that the next mini window is built from scratch.
				mWindowManager = null;				
				smallVideoView = null;
				showingVideoWindow = false;				
			}
		}

		/**
		 * Returns the distance between the first two pointers, or 0 when fewer than two are down.
		 */
		private float spacing(MotionEvent event)
		{
			if (event.getPointerCount() >= 2)
			{
				try
				{
					float x = event.getX(0) - event.getX(1);
					float y = event.getY(0) - event.getY(1);
					return FloatMath.sqrt(x * x + y * y);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			return 0;
		}

    	/**
    	 * Set to 1 after nativePlay, 2 after nativePause and 3 after nativeClose. The value is -1
    	 * until one of these is called.
    	 */
    	public static int decode_audio_state = -1;

    	void startDecodeAudio()
    	{
	        nativePlay();
     	    decode_audio_state = 1;
     	    
    	}
    	void pauseDecodeAudio()
    	{
    		nativePause();
     	    decode_audio_state = 2;
    	}
    	
    	void stopDecodeAudio()
    	{   
    		nativeClose();
     	    decode_audio_state = 3;
    	}
    	void seekAudio(long position)
    	{
    		nativeSeek(position);
    	}
    	
	


		public  boolean checkWifi(){   
			  ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);   
			  NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Returns false when the device reports no network of this type or no state for it.
			if (networkInfo != null) {
				NetworkInfo.State state = networkInfo.getState();
				if(state!=null)
				{
					return state.equals(NetworkInfo.State.CONNECTED);
				}
			}
			return false;
		 }  
		  
		  public  boolean checkMobile(){   
			  ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);   
			  NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (networkInfo != null) {
				NetworkInfo.State state = networkInfo.getState();
				if(state!=null)
				{
					return state.equals(NetworkInfo.State.CONNECTED);
				}
			}
			return false;
		 }  
		  
	    public void showDialogs(final int id)
	    {
	        switch(id)
	        {
	            // Ids 1 and 2 share one network-changed dialog and differ only in what OK does.
	            case 1:
	            case 2:
	                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
	                builder2.setTitle(R.string.app_name);
	                builder2.setMessage(R.string.network_changed);
	                builder2.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
	                {
	                    public void onClick(DialogInterface dialog, int which)
	                    {
	                    	// For id 2, OK resumes playback in whichever window is active, but
	                    	// only if it is not already playing.
	                    	if(2==id)
	                    	{								
								try {
									if(mSysMp!=null&&!mSysMp.isPlaying())
									{									
										if(showingVideoWindow)
											startSmallVideo();
										else
											switchPlayState();							
									}
								} catch (Exception e) {								
								}
	                    	}
	                    	else if(1==id)
	                    	{
	                    		initVideoView();
	                    	}
	                    }
	                });
                    builder2.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener()
                    {					
						public void onClick(DialogInterface arg0, int arg1) {
						// Cancel and back both close the activity and clear needMiniVideoWindow.
						needMiniVideoWindow = false;
						finish();
						}
					});
	                builder2.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						public void onCancel(DialogInterface arg0) {
						needMiniVideoWindow = false;
						finish();
						}
					});
	                builder2.show();                

	                break;                

	            case 3:
	                // If there are no file subtitles, no chooser is shown.
	                if(null==currentItem||null==currentItem.subtitleList)
	                    return;
	                int subtitleCount = currentItem.subtitleList.size();
	                if(subtitleCount>0)
	                {
	                	innerSubtitleCount = 0;
	                    ArrayList<String> subtitleList = new ArrayList<String>();
	                    for(int i=0;i<subtitleCount;i++)
	                    {
	                        String subtitleName = currentItem.subtitleList.get(i).name;
	                        Subtitle subtitle = new Subtitle();
	                        File file = new File(subtitleName);
	                        if(file.exists()&&subtitle.isMatchSubtitle(subtitleName, subtitleName))
	                        {                            
	                            subtitleList.add(subtitleName);
	                        }
	                        else
	                        {
	                        	innerSubtitleCount++;	                        	
	                        }
	                    }

	                    if(subtitleList.size()>0)
	                    {
	                        CharSequence[] subtitles = new CharSequence[subtitleList.size()];
	                        for(int j=0;j<subtitleList.size();j++)
	                        {
	                            subtitles[j] = subtitleList.get(j);
	                        }

	                        int selectIndex = 0;
	                        // This is the reverse of the mapping in the click handler. A stored
	                        // index of 3 with 2 inner entries preselects row 1, and any index that
	                        // points at an inner entry preselects row 0.
	                        if(currentItem.subtitleSelectedIndex<innerSubtitleCount)
	                        	selectIndex = 0;
	                        else
	                        	selectIndex = currentItem.subtitleSelectedIndex-innerSubtitleCount;	                    

	                        AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
	                        builder3.setTitle(R.string.app_name);
	                        builder3.setSingleChoiceItems(subtitles, selectIndex, new DialogInterface.OnClickListener()
	                        {
	                            public void onClick(DialogInterface dialog, int whichButton)
	                            {
	                                // Dialog positions count only the file subtitles, so the inner
	                                // count is added back to get the list index. With 5 entries
	                                // and 2 inner, picking row 1 stores index 3. This maps
	                                // correctly only when every inner entry comes before the file
	                                // entries in subtitleList.
	                                currentItem.subtitleSelectedIndex = innerSubtitleCount+whichButton;
	                                initSubtitle();
	                                dialog.cancel();
	                            }
	                        });
	                        builder3.show();
	                    }
	                }
	                break;                		            
	        }
	    }
	    
	    LinearLayout switchSubtitle;
	    void initSubtitle() {
			if(null!=currentItem&&null!=currentItem.subtitleList)
			{
				// An index that points at an inner entry, or past the end of the list, loads
				// nothing here.
				if(currentItem.subtitleSelectedIndex<innerSubtitleCount||currentItem.subtitleSelectedIndex>=currentItem.subtitleList.size())
				{
					
				}
				else
				{				
					SubtitleThread subtitleThread = new SubtitleThread(currentItem.subtitleList.get(currentItem.subtitleSelectedIndex).name);
					subtitleThread.start();
				}
				
				if(null!=switchSubtitle)
				{
					// The switch button is shown only when at least one file subtitle exists.
					if(currentItem.subtitleList.size()>innerSubtitleCount)
						switchSubtitle.setVisibility(View.VISIBLE);
					else
						switchSubtitle.setVisibility(View.GONE);
				}
			}
		}
		int innerSubtitleCount = 0;
		int i = 1;
	    void initInnerSubtitleCount() {
			if(null!=currentItem&&null!=currentItem.subtitleList)
			{
				for(int i=0;i<currentItem.subtitleList.size();i++)
				{
					String subtitleName = currentItem.subtitleList.get(i).name;
					Subtitle subtitle = new Subtitle();
					File file = new File(subtitleName);
					// An entry whose file is missing, or that fails isMatchSubtitle, counts as an
					// inner subtitle and adds to innerSubtitleCount.
					if(file.exists()&&subtitle.isMatchSubtitle(subtitleName, subtitleName))
					{						
					}
					else
					{
						innerSubtitleCount++;
					}
				}				
			}
    	}

		boolean isStreaming = false;
		
		/**
		 * Only the http, rtsp and mms prefixes count as streaming, and a null path does not. The
		 * result is also stored in the isStreaming field.
		 */
		boolean isStreaming(String mCurrentPath) {
			if(mCurrentPath!=null&&(mCurrentPath.startsWith("http://")||mCurrentPath.startsWith("rtsp://")||mCurrentPath.startsWith("mms://")))
				return isStreaming = true;
			else
				return isStreaming = false;
		}

		ArrayList<OpenSubtitleData> subtitleList;
}
