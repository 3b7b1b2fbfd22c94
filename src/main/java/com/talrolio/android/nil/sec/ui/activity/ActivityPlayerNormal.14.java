package com.talrolio.android.nil.sec.ui.activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.backgroundplayer.BackgroundPlayerLib;
import com.talrolio.android.nil.backgroundplayer.service.AudioPlayerService;
import com.talrolio.android.nil.library.MediaLibrary;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.ui.view.DialogVideoCut;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.view.CutScrollAdapter;
import com.talrolio.android.view.CutScrollView;
import com.talrolio.android.view.RangeSeekBar;
import com.talrolio.moboplayer.android.nil.library.LocalVideoData;
import com.talrolio.moboplayer.android.nil.library.PlayerStateData;
import com.talrolio.moboplayer.android.nil.library.WindowCreateLib;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer.android.videocut.CommenCommandLibGif;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.util.ArrayList;

public class ActivityPlayerNormal extends ActivityPlayerBase {
    AudioPlayerService audioPlayerService;
    RelativeLayout cut_top_layout;
    LinearLayout mMaskControllerPanel;
    TextView cut_play_curtime;
    TextView cut_play_totaltime;
    FrameLayout player_video_cut_layout;
    FrameLayout video_cut_seek_layout;
    /**
     * Controller display countdowns. They are reset together under lockObject in
     * resetUIControllerTime().
     */
    int main_ui_show_time = 5;
    int center_info_show_time = 3;
    int unlock_show_time = 5;
    boolean isFloatWindowMode = false;
    boolean isBackgroundMode = false;
    WindowCreateLib mWindowCreateLib = null;
    LocalVideoData currentLocalVideoData = null;
    PlayerStateData mPlayerStateData = null;
    String cutVideoSavePath = "";
    Object lockObject = new Object();
    boolean playFromOutSide = false;
    float playSpeed = 1f;

    /**
     * 转到浮窗播放
     */
    protected void changeToFloatPlayer() {
        LocalDataLib.getInstance(this).addCustomEvent("event_key_button_floating_window", 1, 0);
        isFloatWindowMode = true;
        int lastDecodeMode = MoboVideoView.decode_mode_hard;
        if (mMoboVideoView != null) {
            // Play state and decode mode are read here, before stopPlay(). When there is no view,
            // the decode mode saved on the current item is used, and hard decoding is the
            // fallback.
            lastPlayerState = mMoboVideoView.getPlayState();
            lastDecodeMode = mMoboVideoView.getDecodeMode();
        } else if (currentLocalVideoData != null) {
            lastDecodeMode = currentLocalVideoData.lastDecodeMode;
        }
        stopPlay();
        ArrayList<LocalVideoData> videoDataList = new ArrayList<LocalVideoData>();
        for (DataVideo dataVideo : playList) {
            LocalVideoData localVideoData = dataVideo.getLocalVideoData();
            videoDataList.add(localVideoData);
        }
        // currentVideoIndex must be a valid index into playList, otherwise get() throws.
        currentLocalVideoData = videoDataList.get(currentVideoIndex);
        videoDataList.set(currentVideoIndex, currentLocalVideoData);
        currentLocalVideoData.lastDecodeMode = lastDecodeMode;
        // The float window takes the resume point in whole seconds: 125400 ms becomes 125.
        currentLocalVideoData.lastEndTime = (int) (currentPlayTime / 1000);

        mPlayerStateData = new PlayerStateData(videoDataList, currentVideoPath, currentVideoIndex,
                lastPlayerState, videoParams, 0, false, false);
        mPlayerStateData.setSpeed(playSpeed, dataGlobalSetting.isUseSameSpeed());
        mPlayerStateData.setPlayAfterScreenOff(dataSetting.isPlayAfterScreenOff());
        // Background play forces play-after-screen-off on, overriding the value set on the line
        // above.
        if (dataSetting.isBackgroundPlay()) {
            mPlayerStateData.setPlayAfterScreenOff(true);
        }
        mPlayerStateData.setPlayerLoopMode(playerLoopMode, recyle_partly_start_time, recyle_partly_end_time);
        mPlayerStateData.setIsSaveSize(true);
        mPlayerStateData.setClosedAfterCurrentOne(isClosedAfterCurrentOne);

        mWindowCreateLib = new WindowCreateLib(this, mPlayerStateData, false, false);
        mWindowCreateLib.setPlayFromOutside(playFromOutSide);
        mWindowCreateLib.addVideoView(0);
    }

    protected void changeToNormalPlayer() {
        if (isBackgroundMode) {
            if (audioPlayerService != null) {
                audioPlayerService.handleAction(6);
            }
            BackgroundPlayerLib backgroundPlayerLib = BackgroundPlayerLib.getInstance();
            ArrayList<DataVideo> dataVideoArrayList = backgroundPlayerLib.getPlayList();
            if (dataVideoArrayList != null && dataVideoArrayList.size() > 0) {
                // An index of -1 from the background player closes the activity. It returns before
                // playIndexOf(), and the mode flags are left as they are.
                if (backgroundPlayerLib.getIndex() == -1) {
                    finish();
                    return;
                }
                currentVideoIndex = backgroundPlayerLib.getIndex();
                // Items are matched with equals(). Resume points come back from the background
                // list only when play time saving is on; otherwise they are reset to 0.
                for (DataVideo dataVideo : dataVideoArrayList) {
                    for (DataVideo originDataVideo : playList) {
                        if (originDataVideo.equals(dataVideo)) {
                            if (!dataSetting.isSavePlayTime()) {
                                originDataVideo.setLastEndTime(0);
                            } else {
                                originDataVideo.setLastEndTime(dataVideo.getLastEndTime());
                            }
                        }
                    }
                }
            }
        } else {
            if (isFloatWindowMode) {
                if (mWindowCreateLib != null) {
                    mWindowCreateLib.removeView();
                    videoParams = mPlayerStateData.params;
                    currentVideoIndex = mPlayerStateData.currentIndex;
                    currentLocalVideoData = mPlayerStateData.dataList.get(currentVideoIndex);
                    // lastEndTime is in seconds, so it is multiplied back to milliseconds for
                    // currentPlayTime.
                    currentPlayTime = currentLocalVideoData.lastEndTime * 1000;
                    if (currentVideoIndex != mPlayerStateData.currentIndex) {
                        currentVideoIndex = mPlayerStateData.currentIndex;
                    }
                    currentVideoData = playList.get(currentVideoIndex);
                    currentVideoData.saveData(currentLocalVideoData);
                    lastPlayerState = mPlayerStateData.playerState;

                    // The float window's volume is carried over only when the brightness save
                    // setting index is 2, and negative volumes are skipped.
                    if (dataSetting.getBrightnessSaveSettingIndex() == 2 && mWindowCreateLib.currentVolume >= 0) {
                        dataSetting.setLastVolume(mWindowCreateLib.currentVolume);
                        exchangeVolume(mWindowCreateLib.currentVolume);
                    }
                }
            }
        }

        // This runs for every path except the early finish(), even when neither mode flag was set.
        playIndexOf(currentVideoIndex);
        isFloatWindowMode = false;
        isBackgroundMode = false;
    }

    /**
     * 重置ui显示时间
     */
    void resetUIControllerTime() {
        // All three counters are cleared together under lockObject, so any code that also
        // synchronizes on lockObject never sees a partial reset.
        synchronized (lockObject) {
            main_ui_show_time = 0;
            center_info_show_time = 0;
            unlock_show_time = 0;
        }
    }

    void showFeedbackDialog() {
    }

    /**
     * 视频模式(剪切模式)
     */
    Button player_normal_cut_video, cut_back, cut_go, cut_play, cut_scale;
    SeekBar cut_seekbar;
    RangeSeekBar mRangeSeekBar;
    TextView cut_low_time, cut_hight_time, cut_total_time;
    CutScrollView cut_scroll;
    CutScrollAdapter cut_scroll_adapter;
    RelativeLayout cut_loading;
    LinearLayout cut_loading_progres;
    TextView cut_loading_progres_text;
    LinearLayout cut_view_layout;
    LinearLayout parent_layout;
    DialogVideoCut selectCutParamsDialog;
    /**
     * 剪切起始位置
     */
    float cutStartTime;
    /**
     * 剪切范围时间
     */
    float cutTotalTime;
    String videoParams;
    int cutType = 0;
    /**
     * 进度条是否隐藏了
     */
    boolean isProgressDialogHiden = false;
    /**
     * 是否播放完当前播放的视频然后关闭应用程序
     */
    boolean isClosedAfterCurrentOne = false;
    /**
     * 缩放大小
     */
    float default_step = 1;
    /**
     * 最小剪切跨度，就是选择剪切片段的最小前后位置,单位为秒
     */
    private int CutScaleMin = 10;
    /***
     * 最初选择切割范围的位置，预览窗口的间距位置，时间长度来定，单位为秒
     */
    private int CutScaleMax = 60;
    float cutStartPoint = 0;

    /**
     * 是否点击了选择开始点
     */
    boolean isCutSeek = false;
    /**
     * 是否切割模式播放
     */
    boolean isCutPlay = false;
    View player_scale_mode_view;

    boolean isCutFinish = true;

    GestureDetector mGestureDetector;
    /**
     * 是否要取消截取视频
     */
    boolean cutCancel = false;

    CommenCommandLibGif mCommenCommandLibGif = null;

    public CutScrollAdapter.CutLoadImageListener cutLoadImageListener = new CutScrollAdapter.CutLoadImageListener() {
        @Override
        public void onLoadImage(ImageView image, long time) {
        }
    };

    /**
     * 初始化视频剪切界面
     */
    void initVideoCutLayout() {
        // player_normal_cut_video is not looked up in this method, so it must already be bound
        // before this is called. Music files hide the cut button.
        if (MediaLibrary.checkIsMusic(currentVideoPath)) {
            player_normal_cut_video.setVisibility(View.GONE);
        }else{
            player_normal_cut_video.setVisibility(View.VISIBLE);
        }
        player_video_cut_layout = (FrameLayout) findViewById(R.id.player_video_cut_layout);
        player_video_cut_layout.setVisibility(View.GONE);

        video_cut_seek_layout = (FrameLayout) findViewById(R.id.video_cut_seek_layout);
        cut_top_layout = (RelativeLayout) findViewById(R.id.cut_top);
        mMaskControllerPanel = (LinearLayout) findViewById(R.id.Mask_ControllerPanel);

        cut_view_layout = (LinearLayout) findViewById(R.id.cut_view);
        parent_layout = (LinearLayout) findViewById(R.id.parent_layout);
        cut_back = (Button) findViewById(R.id.cut_back);
        cut_go = (Button) findViewById(R.id.cut_go);
        cut_play = (Button) findViewById(R.id.cut_play);
        cut_scale = (Button) findViewById(R.id.cut_scale);
        // Every touch on the cut layout is consumed and passed to mGestureDetector, which must be
        // set before the first touch.
        player_video_cut_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });
        // The click listeners use views that are only looked up further down in this method. They
        // are read when a click happens, not when the listener is set.
        cut_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (playerState == 1) {
                    startPlay();
                } else if (playerState == 0) {
                    pausePlay();
                }
                // This reads playerState after the toggle above, so it relies on startPlay() and
                // pausePlay() having updated it by now. When it is 0, playback of the cut section
                // starts at cutStartTime and the strip cannot scroll.
                if (playerState == 0) {
                    isCutPlay = true;
                    mRangeSeekBar.isPlaying = true;
                    cut_scroll.isCanScroll = false;
                    // RangeSeekBar progress is relative to cutStartPoint: cutStartTime 95 with
                    // cutStartPoint 80 gives 15.
                    mRangeSeekBar.setProgress((int) (cutStartTime - cutStartPoint));
                    cut_seekbar.setProgress((int) cutStartTime);
                    seekTo((int) cutStartTime);
                } else {
                    isCutPlay = false;
                    mRangeSeekBar.isPlaying = false;
                    mRangeSeekBar.setProgress(0);
                    cut_scroll.isCanScroll = true;
                }

            }
        });
        cut_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cutType == 0) {
                    boolean isCut = (!isCutFinish);
                    if (mCommenCommandLibGif != null) {
                        mCommenCommandLibGif.stopCreate();
                    }

                    // A cut that has not finished leaves a partial file at cutVideoSavePath. It is
                    // deleted only in this case; a finished output is kept.
                    if (isCut) {
                        File file = new File(cutVideoSavePath);
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                    }

                    cutCancel = true;
                    isCutFinish = true;
                } else if (cutType == 1) {
                    if (!isProgressDialogHiden) {
                        stopCutVideo(cutVideoSavePath);
                    }
                }
                // Playback resumes only when lastPlayerState is 0 and the player is not already in
                // state 0.
                if (lastPlayerState == 0) {
                    if (playerState != 0) {
                        startPlay();
                    }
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
                if (player_scale_mode_view.isShown()) {
                    player_scale_mode_view.setVisibility(View.GONE);
                }
                if (cut_scroll_adapter != null) {
                    cut_scroll_adapter.reSet();
                }
            }
        });
        cut_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No new parameter dialog is opened while a cut is still running.
                if (!checkIsCutting()) {
                    if (player_scale_mode_view.isShown()) {
                        player_scale_mode_view.setVisibility(View.GONE);
                    }
                    selectCutParamsDialog = new DialogVideoCut(ActivityPlayerNormal.this, 1108);
                    selectCutParamsDialog.setDialogActionListener(dialogActionListener);
                    selectCutParamsDialog.showDialog();
                }
            }
        });

        cut_scale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!player_scale_mode_view.isShown()) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    // The margins of 80, 18, 80 and 78 dp are converted to pixels for the current
                    // screen density.
                    params.setMargins(Global.dip2px(ActivityPlayerNormal.this, 80),
                            Global.dip2px(ActivityPlayerNormal.this, 18),
                            Global.dip2px(ActivityPlayerNormal.this, 80),
                            Global.dip2px(ActivityPlayerNormal.this, 78));
                    player_scale_mode_view.setLayoutParams(params);
                    player_scale_mode_view.setVisibility(View.VISIBLE);
                    LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_proportion", 1, 0);
                    changeScaleModeView();
                } else {
                    player_scale_mode_view.setVisibility(View.GONE);
                }
            }
        });
        cut_scroll = (CutScrollView) this.findViewById(R.id.cut_scroll);
        cut_scroll_adapter = new CutScrollAdapter(this);
        cut_scroll.setmListener(cutOnScrollListener);
        cut_scroll_adapter.setmListener(cutLoadImageListener);
        cut_seekbar = (SeekBar) findViewById(R.id.cut_seek);

        cut_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int currentprogress = 0;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // While the cut section is playing, dragging does not seek. Otherwise the seek
                // uses the last progress value, in seconds.
                if (!isCutPlay) {
                    seekTo(currentprogress);
                    currentprogress = 0;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!isCutPlay) {
                    currentprogress = progress;

                    // progress is in seconds, and the display helper takes milliseconds.
                    String currText = GlobalUtils.playtime2Display(progress * 1000);
                    cut_play_curtime.setText(currText);
                    // The window values below are in seconds, matching the seekbar progress. For
                    // cutType 0 with durationTime 300 and progress 270, 300 - 270 = 30 is under
                    // CutScaleMax 60, so the range becomes 240..300 and the low start is 240.
                    float scaleRangeMaxTime = CutScaleMax + currentprogress;
                    float scaleRangeMinTime = currentprogress;
                    float cutLowStartPosition = currentprogress;

                    float cutScaleLast = 60;

                    int durationTime = (int) (ActivityPlayerNormal.this.durationTime / 1000);
                    // If durationTime is not known yet (0), the length is read from
                    // mMoboVideoView, which must then be non-null.
                    if (durationTime == 0) {
                        durationTime = mMoboVideoView.getDuration() / 1000;
                    }
                    // The range bar is only recalculated when playerState is 1. In other states
                    // only the current-time label changes.
                    if (playerState == 1) {
                        if (cutType == 0) {
                            // When the video is shorter than CutScaleMax the whole length is the
                            // range. With durationTime 40 and progress 35, only 5 seconds remain,
                            // under CutScaleMin 10, so the low start moves back to 30.
                            if (durationTime < CutScaleMax) {
                                //如果所有时间长度小于切割的最大值，那么就是固定
                                scaleRangeMaxTime = durationTime;
                                scaleRangeMinTime = 0;
                                if (durationTime - currentprogress < CutScaleMin) {
                                    cutLowStartPosition = durationTime - CutScaleMin;
                                }
                                cutScaleLast = CutScaleMax;
                            } else {

                                if (durationTime - currentprogress < CutScaleMax) {
                                    scaleRangeMaxTime = durationTime;
                                    scaleRangeMinTime = durationTime - CutScaleMax;
                                }
                                cutScaleLast = CutScaleMax;
                                if (durationTime - currentprogress < CutScaleMax) {
                                    cutLowStartPosition = durationTime - CutScaleMax;
                                }
                            }
                        } else if (cutType == 1) {
                            // cutType 1 always spans the whole video. The window length starts at
                            // 60 and shrinks to the duration when the video is shorter: a 45
                            // second video gives a window of 45 starting at 0.
                            scaleRangeMaxTime = durationTime;
                            scaleRangeMinTime = 0;
                            if (durationTime < cutScaleLast) {
                                cutScaleLast = durationTime;
                                cutLowStartPosition = 0;
                            } else {

                                if (durationTime - currentprogress < cutScaleLast) {
                                    cutLowStartPosition = durationTime - cutScaleLast;
                                }
                            }

                        }
                        // Once a start point has been picked, the window length is cutTotalTime
                        // and is kept inside the video. With durationTime 300, cutTotalTime 20 and
                        // progress 290, the low start becomes 280.
                        if (isCutSeek) {
                            cutScaleLast = cutTotalTime;
                            if (durationTime - currentprogress < cutTotalTime) {
                                cutLowStartPosition = durationTime - cutTotalTime;
                            } else {
                                cutLowStartPosition = currentprogress;
                            }
                        }
                        mRangeSeekBar.setScaleStep(default_step);

                        mRangeSeekBar.setScaleRangeMaxPosition(scaleRangeMaxTime);

                        mRangeSeekBar.setCutScaleMin(CutScaleMin);

                        mRangeSeekBar.setCutScaleMax(CutScaleMax);

                        mRangeSeekBar.setCutScaleLast(cutScaleLast);

                        mRangeSeekBar.setCutLowStartPosition(cutLowStartPosition);

                        mRangeSeekBar.setScaleRangeMinPosition(scaleRangeMinTime);
                    }
                }

            }
        });

        // 设置滚动条上的点及缩放比例
        mRangeSeekBar = (RangeSeekBar) findViewById(R.id.trimmaskview);
        mRangeSeekBar.setListener(mRangeSeekBarListener);

        cut_play_curtime = (TextView) findViewById(R.id.cut_play_curtime);
        cut_play_totaltime = (TextView) findViewById(R.id.cut_play_totaltime);
        cut_low_time = (TextView) findViewById(R.id.cut_low_time);
        cut_hight_time = (TextView) findViewById(R.id.cut_hight_time);
        cut_total_time = (TextView) findViewById(R.id.cut_total_time);
        cut_loading = (RelativeLayout) findViewById(R.id.cut_loading);
        cut_loading.setVisibility(View.GONE);

        cut_loading_progres = (LinearLayout) findViewById(R.id.cut_loading_progres);
        cut_loading_progres.setVisibility(View.GONE);

        cut_loading_progres_text = (TextView) findViewById(R.id.cut_loading_progres_text);
        cut_loading_progres_text.setText("0%");


    }
}
