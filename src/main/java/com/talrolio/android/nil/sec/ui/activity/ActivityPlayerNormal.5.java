package com.talrolio.android.nil.sec.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.talrolio.android.nil.backgroundplayer.service.AudioPlayerService;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.sec.utils.SettingUtil;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer.android.nil.library.WindowCreateLib;
import com.jalrevik.dlna.new_sdk.device.DmrDevice;
import com.jalrevik.dlna.new_sdk.dmc.ActionController;
import com.jalrevik.dlna.new_sdk.dmc.MediaInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the dialog-driven state of the normal player: cut type and range, close timers, float
 * window and background flags, and the DLNA device.
 */
public class ActivityPlayerNormal extends ActivityPlayerBase {
    View player_scale_mode_view;
    ProgressBar player_normal_loading;
    
    FrameLayout player_video_cut_layout;
    Button cut_back;
    TextView player_speed_value;
    
    View dlnaLayout;
    DmrDevice currentDevice;
    
    boolean isFloatWindowMode = false;
    boolean isBackgroundMode = false;
    WindowCreateLib mWindowCreateLib = null;
    
    Bitmap cutVideoImageBmp;
    String cutVideoSavePath = "";
    
    int subtitleTimeDiff = 0;
    /**
     * Starts at 3 and is replaced by the stored fast forward time when that dialog is confirmed.
     */
    int btnSeekInterval = 3;
    boolean hasFloatWindowButtonClicked = false;
    
    int cutType = 0;
    int cutParamsIndex = 0;
    
    boolean isProgressDialogHiden = false;
    boolean isCutFirst = true;
    boolean isClosedAfterCurrentOne = false;
    
    Timer closePlayerTimer;
    Timer refreshClosePlayerTimer;
    /**
     * closedTimeCountdown is reset to closedTime each time the close timer is set.
     */
    int closedTimeCountdown;
    int closedTime;
    
    float default_step = 1.0F;
    /**
     * Defaults are 10 to 60; the cut type dialog replaces them per type.
     */
    private int CutScaleMin = 10;
    private int CutScaleMax = 60;
    boolean isCutSeek = false;
    boolean isOriginResolution = false;
    
    /**
     * Dispatches on actionId first (1, 2, 3, and the ids that update subtitle layout) and then on
     * dialogId; only actionId 1 and 2 end with the resume check.
     */
    DialogLibBase.DialogActionListener dialogActionListener = new DialogLibBase.DialogActionListener() {
        @Override
        public void onAction(int dialogId, int actionId, HashMap<String, Object> data) {
            if(actionId == 1){
                // audio channels and audio track
                if (dialogId == 1101) {
                    if (data != null) {
                        if(data.containsKey("DATA_KEY_LEFT_CHANNEL_ENABLED")){
                            // Only keys present override the channel flags; an enabled channel
                            // gets level 1.0f and a disabled one 0.0f, and both levels are always
                            // sent.
                            isLeftChannelEnabled = GlobalUtils.parseBoolean(data.get("DATA_KEY_LEFT_CHANNEL_ENABLED").toString());
                        }
                        
                        if(data.containsKey("DATA_KEY_RIGHT_CHANNEL_ENABLED")){
                            isRightChannelEnabled = GlobalUtils.parseBoolean(data.get("DATA_KEY_RIGHT_CHANNEL_ENABLED").toString());
                        }
                        
                        mMoboVideoView.switchChannels(isLeftChannelEnabled ? 1.0f : 0.0f, isRightChannelEnabled ? 1.0f : 0.0f);
                        
                        // The audio track switch happens after the channel levels are applied.
                        if(data.containsKey("DATA_KEY_AUDIO_TRACK")){
                            currentVideoData.soundTrackSelectedIndex = GlobalUtils.parseInt(data.get("DATA_KEY_AUDIO_TRACK").toString());
                            exchangeAudio(currentVideoData.soundTrackSelectedIndex);
                        }
                    }
                }else if (dialogId == 1104) {
                    // subtitle selection, time axis and style
                    ArrayList<MediaLibrary.MediaItem.Subtitle> subList = new ArrayList<MediaLibrary.MediaItem.Subtitle>();
                    // With null data the original list stays empty, and only the current list
                    // decides what happens.
                    if (data != null) {
                        if(data.containsKey("DATA_KEY_ORIGIN_SUBLIST")){
                        subList = (ArrayList<MediaLibrary.MediaItem.Subtitle>) data.get("DATA_KEY_ORIGIN_SUBLIST");
                      }

                        if(data.containsKey("DATA_KEY_SUB_AXIS")){
                            subtitleTimeDiff = GlobalUtils.parseInt(data.get("DATA_KEY_SUB_AXIS").toString());
                            currentVideoData.setSubtitleTimeDiff(subtitleTimeDiff);
                      }

                        if(data.containsKey("DATA_KEY_SUB_STYLE")){
                            int subtitleStyleIndex = GlobalUtils.parseInt(data.get("DATA_KEY_SUB_STYLE").toString());
                            dataSetting.setSubtitleStyleIndex(subtitleStyleIndex);
                      }
                    }
                    if (subList.size() > 0 || currentVideoData.subtitleList.size() > 0) {
                        // Subtitle changes apply only while more than 3*1000 remains before
                        // durationTime; e.g. with durationTime 60000, currentPlayTime must be
                        // below 57000.
                        if(currentPlayTime < durationTime-3*1000){
                            int i = 0;
                            
                            // A selected external subtitle whose file no longer exists is closed
                            // first; inner subtitles have no file of their own and are exempt.
                            for(i = 0; i < subList.size(); i++){
                                MediaLibrary.MediaItem.Subtitle subtitle = subList.get(i);
                                File subFile = new File(subtitle.name);
                                if(subtitle.isSelected){
                                    if(!subFile.exists() && !subtitle.isInnerSubtitle){
                                        closeSubtitle(subtitle, i);
                                    }
                                }
                            }
                            
                            if (subList.size() > 0) {
                                for (int j = 0; j < currentVideoData.subtitleList.size(); j++) {
                                    MediaLibrary.MediaItem.Subtitle subtitle = currentVideoData.subtitleList
                                            .get(j);
                                    for (i = 0; i < subList.size(); i++) {
                                        MediaLibrary.MediaItem.Subtitle tmpSub = subList.get(i);
                                        if (subtitle.toString().equals(
                                                tmpSub.toString())) {
                                            // The two lists are matched by toString(); a subtitle
                                            // is opened or closed only when its selection differs
                                            // from its original entry, so unchanged subtitles are
                                            // left alone.
                                            if(subtitle.isSelected ^ tmpSub.isSelected){
                                                if(subtitle.isSelected){
                                                    openSubtitle(subtitle,i);
                                                }else{
                                                  closeSubtitle(subtitle, i);
                                                }
                                            }
                                            break;
                                        } else {
                                            // Reaching the last original entry without a match
                                            // means this subtitle was not in the original list, so
                                            // it is opened if selected, using its index j in the
                                            // current list.
                                            if (i == subList.size() - 1) {
                                                if (subtitle.isSelected) {
                                                    openSubtitle(subtitle,j);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Without an original list there is nothing to compare against, so
                                // every selected subtitle is opened.
                                openAllSelectSubtitle();
                            }
                        }
                    }
                    // Runs for this dialog even when both lists are empty or the time check fails.
                    initSubtitleTextView();
                }else if(dialogId == 1106){
                    // share an image
                    if(data != null){
                        if(data.containsKey("DATA_KEY_SHARE_IMAGE_PATH")){
                            String sharePath = data.get("DATA_KEY_SHARE_IMAGE_PATH").toString();
                            cutVideoSavePath = sharePath;
                            cutVideoImageBmp = BitmapFactory.decodeFile(sharePath);
                            
                            // cutType 2 is the value used for sharing, next to 0 for gif and 1 for
                            // video cut.
                            cutType = 2;
                            
                            createShareDialog();
                            // Returning here skips the resume check at the end of this branch, so
                            // playback is not restarted.
                            return;
                        }
                    }
                }else if(dialogId == 1107){
                    // cut type: 0 creates a gif, 1 cuts the video
                    if(data != null && data.containsKey("DATA_KEY_SELECT_INDEX")){
                        cutType = GlobalUtils.parseInt(data.get("DATA_KEY_SELECT_INDEX").toString());
                        // Cut range per type: gif 1 to 30, video cut 10 to 300, both with step 1;
                        // any other index keeps the previous range and step.
                        if(cutType == 0){
                            CutScaleMin = 1;
                            CutScaleMax = 30;
                            default_step = 1;
                        }else if(cutType == 1){
                            CutScaleMin = 10;
                            CutScaleMax = 300;
                            default_step = 1;
                        }
                        isCut = true;
                        isCutSeek = false;
                        player_normal_bottom_layout.setVisibility(View.GONE);
                        player_normal_lock_screen.setVisibility(View.GONE);
                        player_video_cut_layout.setVisibility(View.VISIBLE);
                        player_scale_mode_view.setVisibility(View.GONE);
                        exchangeMainUIVisible(false);
                        // On every cut after the first, the bottom layout is rebuilt before the
                        // cut time is set up.
                        if(!isCutFirst){
                            setVideoCutBottomLayout();
                        }
                        initVideoCutTime();
                        return;
                    }
                }else if(dialogId == 1108){
                    // cut parameters
                    if(data != null){
                        
                        if(data.containsKey("DATA_KEY_SELECT_INDEX")){
                            cutParamsIndex = GlobalUtils.parseInt(data.get("DATA_KEY_SELECT_INDEX").toString());
                            // Selection index 1 means original resolution; every other index
                            // clears it.
                            isOriginResolution = cutParamsIndex == 1 ? true : false;
                            // Type 0 builds a gif; any other cutType, including 2 from the share
                            // branch, goes to startCut.
                            if(cutType == 0){
                                startCreateGif();
                                return;
                            }
                            startCut();
                        }
                        // With non-null data this branch always returns, even without the index
                        // key, so playback is not resumed.
                        return;
                    }
                }else if(dialogId == 1109){
                    // Set before the simulated click, so the flag is already true when the cut
                    // back handler runs.
                    isProgressDialogHiden = true;
                    cut_back.performClick();
                    return;
                }else if(dialogId == 1121){
                    // custom display scale
                    LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_proportion_custom", 1, 0);
                    // data must be non-null and hold both custom scale keys here.
                    displayCustomScaleWidth = GlobalUtils.parseInt(data.get("DATA_KEY_CUSTOM_SCALE_WIDTH").toString());
                    displayCustomScaleHeight = GlobalUtils.parseInt(data.get("DATA_KEY_CUSTOM_SCALE_HEIGHT").toString());
                    
                    currentVideoData.setDisplayCustomScaleWidth(displayCustomScaleWidth);
                    currentVideoData.setDisplayCustomScaleHeight(displayCustomScaleHeight);
                    
                    changeScale(true);
                }else if(dialogId == 1124){
                    if(data.containsKey("DATA_KEY_NEVER_SHOW_AGAIN")){
                        boolean needShow = GlobalUtils.parseBoolean(data.get("DATA_KEY_NEVER_SHOW_AGAIN").toString());
                        dataGlobalSetting.setNeedShowFloatPermissionDialog(needShow);
                    }
                }else if(dialogId == 1126){
                    // close the player after a delay
                    if(data != null){
                        if(data.containsKey("DATA_KEY_IS_CLOSE_AFTER_CURRENT")){
                            isClosedAfterCurrentOne = GlobalUtils.parseBoolean(data.get("DATA_KEY_IS_CLOSE_AFTER_CURRENT").toString());
                        }
                        
                        if(data.containsKey("DATA_KEY_CLOSED_TIME")){
                            closedTime = GlobalUtils.parseInt(data.get("DATA_KEY_CLOSED_TIME").toString());
                        }
                        
                        // A closedTime of 0 or less schedules nothing and leaves any running
                        // timers untouched; without the key, closedTime keeps its previous value.
                        if(closedTime > 0){
                            // The earlier close timer is cancelled first, so a new choice replaces
                            // the old deadline instead of adding a second one.
                            if (closePlayerTimer != null) {
                                closePlayerTimer.cancel();
                                closePlayerTimer = null;
                            }

                            closePlayerTimer = new Timer();
                            // Timer delays are in milliseconds, so closedTime 600 closes the
                            // player 600000 ms later.
                            closePlayerTimer.schedule(new TimerTask() {

                                @Override
                                public void run() {
                                    // Runs on the Timer thread; the float window is removed and
                                    // its flag cleared only when mWindowCreateLib exists.
                                    if(isFloatWindowMode){
                                        if(mWindowCreateLib != null){
                                            mWindowCreateLib.removeView();
                                            isFloatWindowMode = false;
                                        }
                                    }
                                    
                                    if(isBackgroundMode){
                                        Intent intent = new Intent(ActivityPlayerNormal.this, AudioPlayerService.class);
                                        intent.putExtra("DATA_KEY_ACTION", 6);
                                        startService(intent);
                                    }
                                    // The isFinishing() check keeps finish() from being called a
                                    // second time.
                                    if(!isFinishing()){
                                        finish();
                                    }
                                }
                            }, closedTime * 1000);
                            
                            if(refreshClosePlayerTimer != null){
                                refreshClosePlayerTimer.cancel();
                                refreshClosePlayerTimer = null;
                            }
                            
                            // The countdown restarts from closedTime; the refresh timer fires at
                            // once and then every 1000 ms, each tick posting message 111004.
                            closedTimeCountdown = closedTime;
                            refreshClosePlayerTimer = new Timer();
                            refreshClosePlayerTimer.schedule(new TimerTask() {
                                
                                @Override
                                public void run() {
                                    sendMessage(111004, 0, 0, null);
                                }
                            }, 0, 1000);
                        }
                    }
                }else if(dialogId == 1123){
                    // fast forward time
                    dataSetting.setFastForWardTime((Integer)data.get("DATA_KEY_TIME"));
                    // The interval is read back from dataSetting, so it matches what was stored
                    // rather than the raw dialog value.
                    btnSeekInterval = dataSetting.getFastForWardTime();
                }else if(dialogId == 1145){
                    // speed jump interval
                    dataSetting.setSpeedJumpInterval((Float) data.get("DATA_KEY_INTERVAL"));
                }
                
                // Playback restarts only when lastPlayerState is 0 and playerState is 1; branches
                // that return early never reach this check.
                if(lastPlayerState == 0 && playerState == 1){
                    startPlay();
                }
            }else if(actionId == 2){
                // For the cut dialogs, return to the normal UI only if the dialog reports the cut
                // was stopped; the early return skips resuming.
                if (dialogId == 1109 || dialogId == 1110) {
                    if(data != null && data.containsKey("DIALOG_CUT_HAS_STOPPED_CUT")){
                        if(GlobalUtils.parseBoolean(data.get("DIALOG_CUT_HAS_STOPPED_CUT").toString())){
                            cut_back.performClick();
                        }
                    }
                    return;
                }else if(dialogId == 1104){
                    // Cancelling the subtitle dialog only closes selected external subtitles whose
                    // files are gone; selections are not re-applied.
                    ArrayList<MediaLibrary.MediaItem.Subtitle> subList = new ArrayList<MediaLibrary.MediaItem.Subtitle>();
                    if(data != null && data.containsKey("DATA_KEY_ORIGIN_SUBLIST")){
                        subList = (ArrayList<MediaLibrary.MediaItem.Subtitle>) data.get("DATA_KEY_ORIGIN_SUBLIST");
                    }
                    if (subList.size() > 0) {
                        if(currentPlayTime < durationTime-3*1000){
                            for(int i = 0; i < subList.size(); i++){
                                MediaLibrary.MediaItem.Subtitle subtitle = subList.get(i);
                                File subFile = new File(subtitle.name);
                                if(subtitle.isSelected){
                                    if(!subFile.exists() && !subtitle.isInnerSubtitle){
                                        closeSubtitle(subtitle, i);
                                    }
                                }
                            }
                        }
                    }
                }else if(dialogId == 1124){
                    if(data.containsKey("DATA_KEY_NEVER_SHOW_AGAIN")){
                        boolean needShow = GlobalUtils.parseBoolean(data.get("DATA_KEY_NEVER_SHOW_AGAIN").toString());
                        dataGlobalSetting.setNeedShowFloatPermissionDialog(needShow);
                    }
                    // The flag is set before simulateHomeKey runs.
                    hasFloatWindowButtonClicked = true;
                    simulateHomeKey();
                }else if(dialogId == 1133){
                    if(data != null && data.containsKey("button_return_normal_speed_clicked")){
                        if(GlobalUtils.parseBoolean(data.get("button_return_normal_speed_clicked").toString())){
                            player_speed_value.performClick();
                        }
                    }
                }else if(dialogId == 1108){
                    // Cancelling the cut parameters dialog returns without resuming playback.
                    return;
                }else if(dialogId == 1101){
                    if(data != null){
                        if(data.containsKey("DATA_KEY_LEFT_CHANNEL_ENABLED")){
                            isLeftChannelEnabled = GlobalUtils.parseBoolean(data.get("DATA_KEY_LEFT_CHANNEL_ENABLED").toString());
                        }
                        if(data.containsKey("DATA_KEY_RIGHT_CHANNEL_ENABLED")){
                            isRightChannelEnabled = GlobalUtils.parseBoolean(data.get("DATA_KEY_RIGHT_CHANNEL_ENABLED").toString());
                        }
                        
                        mMoboVideoView.switchChannels(isLeftChannelEnabled ? 1.0f : 0.0f, isRightChannelEnabled ? 1.0f : 0.0f);
                        
                        if(data.containsKey("DATA_KEY_AUDIO_TRACK")){
                            currentVideoData.soundTrackSelectedIndex = GlobalUtils.parseInt(data.get("DATA_KEY_AUDIO_TRACK").toString());
                            exchangeAudio(currentVideoData.soundTrackSelectedIndex);
                        }
                    }
                }
                if(lastPlayerState == 0 && playerState == 1){
                    startPlay();
                }
            }else if(actionId == 3){
                // push the current media to a DLNA device
                if(dialogId == 1125){
                    // data must hold the device under DATA_KEY_DEVICE.
                    currentDevice = (DmrDevice) data.get("DATA_KEY_DEVICE");
                    System.out.println("devicepush "+currentVideoPath);
                    MediaInfo mediaInfo;
                    File file = new File(currentVideoPath);
                    // Online media is pushed by URL; local files go by absolute path, typed audio
                    // or video by checkIsMusic, and a missing local file reports length 0.
                    if(LocalDecodeModelLib.getInstance(ActivityPlayerNormal.this).checkIsOnlineVideo(currentVideoPath)){
                        mediaInfo =  MediaInfo.createFromUrl(currentVideoPath);
                    }else {
                        if(LocalDecodeModelLib.checkIsMusic(currentVideoPath)){
                            mediaInfo = MediaInfo.createFromLocal(
                                    file.getAbsolutePath(),// path
                                    currentVideoData.fileName,// title
                                    file.length(), // 文件大小, 单位Byte
                                    MediaInfo.MediaMIMEType.AUDIO);	// MIME Type
                        }else {
                            mediaInfo = MediaInfo.createFromLocal(
                                    file.getAbsolutePath(),// path
                                    currentVideoData.fileName,// title
                                    file.length(), // 文件大小, 单位Byte
                                    MediaInfo.MediaMIMEType.VIDEO);	// MIME Type
                        }
                    }
                    
                    // Shown before the push and hidden in the result callback whether or not the
                    // push succeeded.
                    player_normal_loading.setVisibility(View.VISIBLE);
                    
                    currentDevice.push(mediaInfo, new ActionController.ActionResultListener() {
                        
                        @Override
                        public void onResult(boolean success, int errorCode, String errorMsg) {
                            // The result callbacks touch views only through runOnUiThread, since
                            // they may arrive off the UI thread.
                            runOnUiThread(new Runnable() {
                                
                                @Override
                                public void run() {
                                    player_normal_loading.setVisibility(View.GONE);
                                }
                            });
                            if(success){
                                runOnUiThread(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                        dlnaLayout.setVisibility(View.VISIBLE);
                                    }
                                });
                                // After a successful push the device is told to play, then seeks
                                // to currentPlayTime so it continues from the local position.
                                currentDevice.play(new ActionController.ActionResultListener() {
                                    
                                    @Override
                                    public void onResult(boolean success, int errorCode, String errorMsg) {
                                        if(success){
                                            Log.e("currentDevice.seekto", currentPlayTime+"");
                                            currentDevice.seek(currentPlayTime, new ActionController.ActionResultListener() {
                                                
                                                @Override
                                                public void onResult(boolean success, int errorCode, String errorMsg) {
                                                    Log.e("currentDevice.seek", success+" "+errorCode+" "+errorMsg);
                                                }
                                            });
                                        }else {
                                            runOnUiThread(new Runnable() {
                                                
                                                @Override
                                                public void run() {
                                                    player_normal_loading.setVisibility(View.GONE);
                                                }
                                            });
                                        }
                                    }
                                });
                            }else {
                                // If the push fails, local playback resumes under the same state
                                // condition as the dialog branches.
                                runOnUiThread(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                        if(lastPlayerState == 0 && playerState == 1){
                                            startPlay();
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }else if(actionId == 1140){
                // Values read from settings fall back to defaults: gravity 0, bottom margin 10,
                // font size 15.
                updateSubtitle(SettingUtil.readSettingInt(ActivityPlayerNormal.this, "SUBTITLE_GRAVITY", 0));
            }else if(actionId == 1142){
                updateSubtitleMargin(SettingUtil.readSettingInt(ActivityPlayerNormal.this, "SUBTITLE_BOTTOM_MARGIN", 10), false);
            }else if(actionId == 1141){
                // The (Integer) cast requires DATA_KEY_SUB_MARGIN in data; a missing value fails
                // on unboxing.
                int subMargin = (Integer) data.get("DATA_KEY_SUB_MARGIN");
                updateSubtitleMargin(subMargin, true);
            }else if(actionId == 1150){
                player_normal_subtitle_label.setTextSize(SettingUtil.readSettingInt(ActivityPlayerNormal.this, "SUBTITLE_FONT_SIZE", 15));
            }else if(actionId == 1149){
                // As with the margin, DATA_KEY_SUB_FONT_SIZE must be present for the cast to
                // succeed.
                int fontsize = (Integer) data.get("DATA_KEY_SUB_FONT_SIZE");
                player_normal_subtitle_label.setTextSize(fontsize);
            }
        }
    };
}
