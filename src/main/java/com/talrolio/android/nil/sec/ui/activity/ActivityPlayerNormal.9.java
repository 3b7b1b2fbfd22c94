package com.talrolio.android.nil.sec.ui.activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.PowerManager;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.utils.KeybroadListener;
import com.talrolio.android.view.CutScrollView;
import com.talrolio.android.view.RangeSeekBar;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer.android.videocut.CommenCommandLibGif;
import com.talrolio.moboplayer.android.videocut.VideoCutLib;
import java.util.Timer;

public class ActivityPlayerNormal extends ActivityPlayerBase{

    FrameLayout player_video_cut_layout;
    RangeSeekBar mRangeSeekBar;
    CutScrollView cut_scroll;
    Button cut_back;
    RelativeLayout cut_loading;
    TextView cut_loading_progres_text;
    LinearLayout cut_loading_progres;
    View player_scale_mode_view;

    public static int volumeChangeInterval = 1000;
    Timer refreshClosePlayerTimer;
    boolean isPlayerSeekBarTracking = false;
    PhoneScreenReceiver phoneScreenReceiver;
    boolean isFloatWindowMode = false;

    boolean isBackgroundMode = false;
    boolean stateFirst = true;

    boolean isActivityStopped = false;

    boolean playFromOutSide = false;

    int cutType = 0;
    boolean isCutFirst = true;

    static VideoCutLib mVideoCutLib;
    boolean isUnregisterReceiver = false;

    boolean isRegisterReceiver = false;

    boolean isCutSeek = false;
    boolean isCutPlay = false;
    boolean isCutFinish = true;

    CommenCommandLibGif mCommenCommandLibGif = null;

    KeybroadListener keybroadListener;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onPause() {
        super.onPause();

        if(currentVideoPath!=null){
            Log.e("", "Player paused....................");

            PowerManager powermanager=(PowerManager) getSystemService(Context.POWER_SERVICE);

            // Captured before pausePlay so the checks below, and onResume, see the state from
            // before the pause. State 0 is the one in which playback gets restarted.
            lastPlayerState  = playerState;

           pausePlay();

            if(dataSetting.isPlayAfterScreenOff()&&!powermanager.isScreenOn() &&lastPlayerState ==0){
                startPlay();//锁屏情况下保持播放
            }else{
                // Dropped only when playback is not kept alive; onResume registers the headset
                // listener again.
                unregisterHeadsetListener();
            }
            if(dataSetting.isBackgroundPlay() && lastPlayerState ==0 && !checkIsFuYouCourse()){
                changeToBackgroundPlay();
            }

            //分屏情况下保持播放
          if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.N && isInMultiWindowMode() ){
                if( lastPlayerState ==0){
                    startPlay();
                }

            }

            if(!checkIsFuYouCourse()){
                if (playFromOutSide) {
                    // Launched from outside, data is saved with saveAndExit; otherwise saveAllData
                    // is used.
                    LocalDataManager.getInstance(ActivityPlayerNormal.this).saveAndExit(ActivityPlayerNormal.this);
                } else {
                    LocalDataManager.getInstance(ActivityPlayerNormal.this).saveAllData(ActivityPlayerNormal.this);
                }
            }


            Log.e("", "Player paused after saveAllData....................");

            if (isFinishing()) {
                // The flag keeps receivers from being unregistered twice when onStop already did
                // it.
                if (!isUnregisterReceiver) {
                    unregisterReceivers();
                }
                if (refreshClosePlayerTimer != null) {
                    refreshClosePlayerTimer.cancel();
                    refreshClosePlayerTimer = null;
                }
            }

        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Resumes only if the player was in state 0 at pause and the state changed since, the view
        // is prepared, and cut mode is off, so a cut session is never interrupted.
        if(lastPlayerState ==0 && lastPlayerState != playerState && mMoboVideoView!=null && mMoboVideoView.isPrepared() && !isCut){
            startPlay();
        }

        if (isBackgroundMode) {
            changeToNormalPlayer();
        }

        stateFirst = true;
        registerHeadsetListener();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        isActivityStopped = false;
        // Java binds && tighter than ||, so this reads as (no play after screen off and not
        // background) or float window or screen was off or hardware decoding. Any of these reloads
        // the current item.
        if (!dataSetting.isPlayAfterScreenOff() && !isBackgroundMode || isFloatWindowMode || isScreenOff || ((mMoboVideoView != null && mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_hard))) {
            if (isScreenOff) {
                isScreenOff = false;
                isFromScreenOff = true;
            }
            if (isFloatWindowMode) {
                changeToNormalPlayer();
            } else {
                // Speed is restored once the reloaded item starts.
                needRestoreSpeed = true;
                playIndexOf(currentVideoIndex);
            }
            if (!isRegisterReceiver) {
                registerReceivers();
            }
        }

        exchangeMainUIVisible(false);
    }


    @Override
    public void onStop() {
        super.onStop();
        if (currentVideoPath != null) {
            isActivityStopped = true;
            // Playback continues after stop only when the setting allows it and neither float
            // window nor background mode is active.
            if (!dataSetting.isPlayAfterScreenOff() || isFloatWindowMode || isBackgroundMode) {
                Log.e("", "Player_test=== onStop()->stopPlay()");
                stopPlay();
                if (!isUnregisterReceiver) {
                    unregisterReceivers();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (currentVideoPath != null) {
            stopPlay();
            unbindService(serviceConnection);
            unregisterReceiver(phoneScreenReceiver);
            Intent receiverIntent = new Intent();
            receiverIntent.setAction("ACTION_FINISH_PLAYING");
            // Sent only when a video path was set, together with the service unbind and the
            // receiver release.
            sendBroadcast(receiverIntent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9751
                && data != null) {
            String subPath = data.getStringExtra("subtitlePath");
            if (subPath != null && !"".equals(subPath)) {
                currentVideoData.addSubtitle(currentVideoData.initSubtitle(subPath, true));
                // Opens the last list entry, where the newly added subtitle is expected; a list of
                // 3 after adding gives index 2.
                openSubtitle(subPath, 0, currentVideoData.subtitleList.size() - 1);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        exchangeExtraVisible(newConfig.orientation);

        // Scale is not recomputed while the player is in state 2.
        if (mMoboVideoView != null && playerState != 2) {
            changeScale(true);


        }
        if (isMainUIVisible && !isFirst) {
            resizeLayout(true);
        }

        // The decor view's system UI flags are only read from API 11 on, and only once isCutFirst
        // is cleared.
        if (mSdkVersion >= 11 && !isCutFirst) {
            // No flags, or exactly the stable/hide-navigation/fullscreen layout flags, means the
            // navigation bar may appear. Any other combination uses the full-screen cut layout.
            if (getWindow().getDecorView().getSystemUiVisibility() == 0
                    || getWindow().getDecorView().getSystemUiVisibility() == (View.SYSTEM_UI_FLAG_LAYOUT_STABLE| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)) {//可以显示虚拟按键
                setVideoCutBottomLayout();
            } else {
                setVideoCutBottomLayoutFull();
            }

        }

        if (dialogSubtitle != null && dialogSubtitle.isShowing()) {
            dialogSubtitle.setDialogSize();
        }

        if (dialogAudioChannel != null && dialogAudioChannel.isShowing()) {
            dialogAudioChannel.setDialogSize();
        }

        // The screenshot dialog is closed on rotation to portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (dialogScreenshot != null && dialogScreenshot.isShowing()) {
                dialogScreenshot.cancelDialog();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();

        // Every key event reaches the listener before any handling below, so keybroadListener must
        // be set before keys arrive.
        keybroadListener.onKeyEvent(keyCode, action);

        boolean result = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                        // Setting index 0 maps volume keys to volume steps of
                        // volumeChangeInterval; any other index maps them to seeking. Both actions
                        // return true, so the system volume never changes.
                        if (dataSetting.getVolumeKeySettingIndex() == 0) {
                            changeVolume(-volumeChangeInterval);
                        } else {
                            changeProgress(1, 3);
                        }
                    } else {
                        if (dataSetting.getVolumeKeySettingIndex() == 0) {
                            changeVolume(volumeChangeInterval);
                        } else {
                            changeProgress(-1, 3);
                        }
                    }
                } else if (action == KeyEvent.ACTION_UP) {
                    // Key release ends any seek tracking started by a held volume key.
                    isPlayerSeekBarTracking = false;
                }
                break;

            case KeyEvent.KEYCODE_ESCAPE:

                // One press closes one panel, the list before the more menu. Escape is passed on
                // only when neither is showing.
                if (player_normal_list_layout.isShown() || player_more_menu_view.isShown()) {
                    if (player_normal_list_layout.isShown()) {
                        player_normal_list_layout.setVisibility(View.GONE);
                    } else if (player_more_menu_view.isShown()) {
                        player_more_menu_view.setVisibility(View.GONE);
                    }
                } else {
                    result = super.dispatchKeyEvent(event);
                }
                break;
            default:
                result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode,
                             KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A locked UI consumes Back. The unlock button is clicked only when the lock
                // button is hidden, since it cannot be tapped then.
                if (uiLockState == 2) {
                    if (dataSetting.isHideLockButton()) {
                        player_normal_unlock_button.performClick();
                    }
                    return result;
                }

                // Back in cut mode leaves cut mode, resets its flags and progress text, and always
                // consumes the key.
                if (isCut) {

                    if (lastPlayerState == 0 && playerState != 0) {
                        startPlay();
                    }
                    isCut = false;
                    isCutSeek = false;
                    isCutPlay = false;
                    mRangeSeekBar.isPlaying = false;
                    cut_scroll.isCanScroll = true;
                    cut_loading.setVisibility(View.GONE);
                    cut_loading_progres.setVisibility(View.GONE);
                    cut_loading_progres_text.setText("0%");

                    exchangeMainUIVisible(true);

                    player_video_cut_layout.setVisibility(View.GONE);
                    player_scale_mode_view.setVisibility(View.GONE);
                    // An unfinished GIF conversion or audio cut is stopped through the cut_back
                    // handler rather than left running.
                    if (!isCutFinish) {
                        if (cutType == 0 && mCommenCommandLibGif != null && !mCommenCommandLibGif.hasStopped()) {//Mp4转Gif 停止剪辑
                            cut_back.performClick();
                            return result;
                        }
                        if (cutType == 1 && mVideoCutLib != null) { //音频剪辑 停止剪辑
                            cut_back.performClick();
                            return result;
                        }
                    }

                    return result;

                }
                if (player_more_menu_view.isShown()) {
                    player_more_menu_view.setVisibility(View.GONE);
                    return result;
                }
                if (player_scale_mode_view.isShown()) {
                    player_scale_mode_view.setVisibility(View.GONE);
                    return result;
                }
                // No panel was open, so the activity finishes and the default handling still runs.
                finish();
                // falls through to the default handling
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
