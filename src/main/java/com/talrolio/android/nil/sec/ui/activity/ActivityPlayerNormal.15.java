package com.talrolio.android.nil.sec.ui.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.common.PlayerInfo;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.view.CutScrollAdapter;
import com.talrolio.android.view.CutScrollView;
import com.talrolio.android.view.RangeSeekBar;
import com.talrolio.moboplayer.android.nil.library.CPUInfo;
import com.talrolio.moboplayer.android.videocut.CommenCommandLibGif;
import com.talrolio.moboplayer.android.videocut.VideoCutLib;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityPlayerNormal extends ActivityPlayerBase {
    //CutVideo
    LinearLayout parent_layout;
    CutScrollView cut_scroll;
    RelativeLayout cut_loading;
    TextView cut_low_time;
    TextView cut_hight_time;
    TextView cut_play_curtime;
    TextView cut_play_totaltime;
    SeekBar cut_seekbar;
    CutScrollAdapter cut_scroll_adapter;
    RangeSeekBar mRangeSeekBar;

    /**
     * Path of the most recent cut or GIF output. The notification title and clear intent read it.
     */
    String cutVideoSavePath = "";

    String CLEAR_CURRENT_CUT_VIDEO_ACTION = "CLEAR_CURRENT_CUT_VIDEO_ACTION";
    float default_step = 1;
    private int CutScaleMin = 10;//每次剪切视频的时间
    private int CutScaleMax = 60;//总水平滚动的时间

    /**
     * Static, so a running native job stays reachable across activity instances. checkIsCutting
     * relies on this.
     */
    static VideoCutLib mVideoCutLib;
    int childHeight;//水平滚动view的高度
    int childWidth;//水平滚动view的宽度
    float cutStartTime;
    float cutStopTime;
    float cutTotalTime;
    float cutStartPoint = 0;

    boolean isOriginResolution = false;//采用原分辨率
    boolean isCutFinish = true;//切割完成
    boolean cutCancel = false;//取消切割

    CommenCommandLibGif mCommenCommandLibGif = null;

    NotificationManager manager = null;
    int cutCurrTime = 0;

    void startCut() {
        // Only one cut or GIF job may run at a time. The flag is cleared here and set back by
        // stopCutVideo.
        if (isCutFinish) {
            isCutFinish = false;
            cutCancel = false;
            cut_loading.setVisibility(View.GONE);
            String inputFilePath = currentVideoPath;
            String outputDirectory = Global.createCutVideoSavePath();
            String outputFilePath = outputDirectory + currentVideoData.
                    fileName + Global.
                    createCutVideoFileName();
            cutVideoSavePath = outputFilePath;

            int audio_sample_rate = 0;
            if (currentVideoData != null) {
                if (currentVideoData.audioInfoList.size() > 0) {
                    // Sample rate of the first audio track, or 0 when the video has none.
                    audio_sample_rate = Global.parseInt(currentVideoData.audioInfoList.get(0).sampleRate);
                }
            }
            int resolution_width = 640;
            int resolution_height = 360;

            if (isOriginResolution) {
                resolution_width = videoWidth;
                resolution_height = videoHeight;
            } else {
                if (playerWidth > 0 && playerHeight > 0) {
                    if (playerWidth > playerHeight) {
                        // Fits the player's aspect ratio into the default box and keeps its longer
                        // side. Multiplying before dividing keeps integer precision: 640*1080/1920
                        // = 360, and portrait 360*1080/1920 = 202.
                        resolution_height = resolution_width * playerHeight / playerWidth;
                    } else {
                        resolution_width = resolution_height * playerWidth / playerHeight;
                    }
                }
            }
            // Passed as "width*height", for example "640*360".
            String resolution = "" + resolution_width + "*" + resolution_height;
            mVideoCutLib = new VideoCutLib(inputFilePath, outputFilePath,
                    resolution,
                    GlobalUtils.playtime2Display((int) (cutStartTime * 1000)),
                    Global.playtime2Display(cutTotalTime * 1000),
                    audio_sample_rate);
            // Turns the FFmpeg library file name into a bare library name, for example
            // "libffmpeg.so" to "ffmpeg". replace removes every occurrence of "lib", not only the
            // prefix.
            mVideoCutLib.loadNativeLibs(CPUInfo.getFFmpegName().replace("lib", "").replace(".so", ""), "mobo_command");
            mVideoCutLib.setHflip(currentVideoData.isFlip());
            int audioTrackIndex = 0;
            if (currentVideoData != null) {
                audioTrackIndex = currentVideoData.soundTrackSelectedIndex;
            }
            // Index 0 leaves the library's default track.
            if (audioTrackIndex > 0) {
                mVideoCutLib.setAudioIndex(audioTrackIndex);//切割默认选中音轨
            }

            mVideoCutLib.cutAsynchronous(mCutListener);
            // Pushes an initial 0 of 100 through the same listener, so progress shows before the
            // first native callback.
            mCutListener.onProgressChanged(0, 100);
        }
    }

    void startCreateGif() {
        if (isCutFinish) {
            isCutFinish = false;
            cutCancel = false;
            cut_loading.setVisibility(View.GONE);
            String inputFilePath = currentVideoPath;
            String outputDirectory = Global.getGifSavePath();
            // Takes the name between the last '/' and the last '.', so "/sdcard/a.mp4" gives "a".
            // A '.' must follow the last '/', or substring throws.
            String videoName = inputFilePath.substring(inputFilePath.lastIndexOf("/") + 1, inputFilePath.lastIndexOf("."));
            String outputFilePath = outputDirectory + videoName + "_" + System.currentTimeMillis() + ".gif";
            cutVideoSavePath = outputFilePath;

            mCommenCommandLibGif = new CommenCommandLibGif();
            mCommenCommandLibGif.loadNativeLibs(CPUInfo.getFFmpegName().replace("lib", "").replace(".so", ""), "mobo_command");

            int resolution_width = 480;
            int resolution_height = 270;

            if (isOriginResolution) {
                resolution_width = videoWidth;
                resolution_height = videoHeight;
            } else {
                if (playerWidth > 0 && playerHeight > 0) {
                    if (playerWidth > playerHeight) {
                        resolution_height = resolution_width * playerHeight / playerWidth;
                    } else {
                        resolution_width = resolution_height * playerWidth / playerHeight;
                    }
                }
            }
            // An angle of -1 means not yet known. It is then read from the view and stored back on
            // the video data for later use.
            int angle = 0;
            if (currentVideoData != null && currentVideoData.getAngle() != -1) {
                angle = currentVideoData.getAngle();
            } else {
                angle = Global.parseInt(mMoboVideoView.getAngle(currentVideoPath));
            }
            if (currentVideoData != null) {
                currentVideoData.setAngle(angle);
            }
            // GIFs are fixed at 5 fps. Start and duration are given as display strings built from
            // milliseconds.
            mCommenCommandLibGif.setDuration(GlobalUtils.playtime2Display((int) (cutTotalTime * 1000)))
                    .setFps("5")
                    .setGifPath(outputFilePath)
                    .setStartTime(GlobalUtils.playtime2Display((int) (cutStartTime * 1000)))
                    .setVideoPath(inputFilePath)
                    .setWidth("" + resolution_width)
                    .setHeight("" + resolution_height)
                    .setAngle(angle)
                    .startCreateAsynchronous(false, mCutListener);
            mCutListener.onProgressChanged(0, 100);

        }
    }

    /**
     * @param filePath 如果此时取消了切割
     *                 需要删除 防止用户误以为已经切割成功
     */
    public void stopCutVideo(String filePath) {
        // The flags are set before stopping, so the single-job guard is already released when
        // stopCut runs.
        cutCancel = true;
        isCutFinish = true;
        if (mVideoCutLib != null)
            mVideoCutLib.stopCut();
        // The notification id is the hash of the bare file name. Whatever posts it must derive the
        // id the same way, or this cancel misses it.
        removeNotification(filePath.substring(filePath.lastIndexOf("/") + 1));
        File file = new File(filePath);
        if (null != file && file.exists()) {
            file.delete();
        }
    }


    private Notification getNotification() {
        Notification notification;
        notification = new Notification(R.drawable.download_ing_icon,
                "MoboPlayer", System.currentTimeMillis());
        notification.contentView = new RemoteViews(getApplication()
                .getPackageName(), R.layout.mbo_cutvideo_notification);

        notification.contentView.setTextViewText(R.id.mbo_notification_title, cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1));
        notification.contentView.setProgressBar(R.id.mbo_notification_progress, 100, 0, false);
        notification.contentView.setTextViewText(R.id.mbo_notification_progress_text, 0 + "%");
        notification.contentView.setTextViewText(R.id.mbo_notification_clear, "清除");

        Intent mIntent = new Intent(CLEAR_CURRENT_CUT_VIDEO_ACTION);
        mIntent.putExtra("notice", cutVideoSavePath);
        mIntent.putExtra("currentClass", "CM");
        // Every clear intent uses request code 0. FLAG_CANCEL_CURRENT replaces the earlier
        // PendingIntent, so the extras always carry the latest path.
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(this, 0, mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        notification.contentView.setOnClickPendingIntent(R.id.mbo_notification_clear, mPendingIntent);

        try {
            Intent notificationIntent = new Intent(this, getClass());
            // SINGLE_TOP reuses this activity when it is already on top instead of stacking a new
            // one.
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
            notification.contentIntent = contentIntent;
        } catch (Exception e) {
        }
        return notification;
    }

    public void removeNotification(String fileName) {
        if (null != fileName && null != manager) {
            manager.cancel(fileName.hashCode());
        }
    }

    private void refreshNotification(final Notification no, final int restOfRate) {
        // The title is the bare file name of the current output.
        no.contentView.setTextViewText(R.id.mbo_notification_title, cutVideoSavePath.substring(cutVideoSavePath.lastIndexOf("/") + 1));
        new NotifiyThread(no, restOfRate).start();
    }

    /**
     * Returns true and shows a toast while a cut is still running. When the field is null or
     * finished, a probe instance asks the native side. The probe is then dropped, and false is
     * returned.
     */
    private boolean checkIsCutting() {
        if (mVideoCutLib != null && mVideoCutLib.isCutFinished() == 0) {
            Toast.makeText(ActivityPlayerNormal.this, getResources().getString(R.string.cut_failed_and_wait), Toast.LENGTH_LONG).show();
        } else {
            mVideoCutLib = new VideoCutLib("");
            mVideoCutLib.loadNativeLibs(CPUInfo.getFFmpegName().replace("lib", "").replace(".so", ""), "mobo_command");
            if (mVideoCutLib.isCutFinished() == 0) {
                Toast.makeText(ActivityPlayerNormal.this, getResources().getString(R.string.cut_failed_and_wait), Toast.LENGTH_LONG).show();
            } else {
                mVideoCutLib = null;
                return false;
            }
        }
        return true;
    }

    void setStartTime() {
        cut_low_time.setText(
                Global.playtime2Display(cutStartTime * 1000));
        cut_hight_time.setText(Global.playtime2Display(cutStopTime * 1000));
    }

    /**
     * 获取视频长度和当前位置
     */
    void initVideoCutTime() {
        childHeight = getResources().getDimensionPixelOffset(R.dimen.video_cut_imageHeight);
        // Thumbnails are 16:9, so a height of 90 px gives a width of 160 px.
        childWidth = childHeight * 16 / 9;
        int width_view = GlobalUtils.screenWidth - getResources().getDimensionPixelOffset(R.dimen.video_cut_stepWidth) * 2;
        // Two extra thumbnails cover the partly visible ones at both edges.
        int countOneScreen = width_view / childWidth + 2;
        long currentTimt = cutCurrTime;
        long cutDurationTime = mMoboVideoView.getDuration();
        float cutScaleEndTime = CutScaleMax + currentTimt / 1000;
        int tmp_width_view = width_view;
        int cutSoureWidth = 0;
        int cutScrollCount;
        int cutPosition;
        float cutStartPosition;
        float scaleRangeMaxPosition;
        float cutScaleMax = CutScaleMax;
        float scaleRangeMinPosition;

        cut_play_curtime.setText(GlobalUtils.
                playtime2Display(currentTimt));
        cut_play_totaltime.setText(GlobalUtils.
                playtime2Display(cutDurationTime));
        // The seek bar works in whole seconds, while the labels get milliseconds.
        cut_seekbar.setMax((int) cutDurationTime / 1000);
        cut_seekbar.setProgress((int) currentTimt / 1000);
        cutStartPosition = currentTimt / 1000;
        cutPosition = 0;
        // Short video: the whole duration fits on one screen. The thumbnail count is the view
        // width divided by the thumbnail width, rounded up.
        if (cutDurationTime / 1000 < CutScaleMax) {
            scaleRangeMaxPosition = cutDurationTime / 1000;
            scaleRangeMinPosition = 0;
            cutScrollCount = tmp_width_view / childWidth;
            if (tmp_width_view % childWidth > 0) {
                cutScrollCount++;
            }
            cutSoureWidth = childWidth * cutScrollCount - tmp_width_view;
            // Pulls the start back so at least CutScaleMin seconds remain before the end. With 40
            // s and position 35 s, the start becomes 30.
            if (mMoboVideoView.getDuration() / 1000 - cutStartPosition < CutScaleMin) {//防止底部滚动条左移.即防止开始截取时间左移
                cutStartPosition = mMoboVideoView.getDuration() / 1000 - CutScaleMin;
            }
            cutStartPoint = 0;
        } else {
            // For videos longer than CutScaleMax seconds, the strip is widened so one screen width
            // always spans CutScaleMax seconds. With a 1000 px view, 300 s and 160 px thumbnails:
            // 1000*300/60 = 5000 px, so 32 thumbnails (rounded up), and cutSoureWidth =
            // 32*160-1000 = 4120 px of scrollable overflow.
            tmp_width_view = (int) (tmp_width_view * cutDurationTime / 1000 / CutScaleMax);
            cutScrollCount = tmp_width_view / childWidth;
            if (tmp_width_view % childWidth > 0) {
                cutScrollCount++;
            }
            scaleRangeMaxPosition = CutScaleMax;//滑动条总时间
            scaleRangeMinPosition = 0;
            cutSoureWidth = childWidth * cutScrollCount - width_view;
            long temp_width = 0;
            long cutendttemptime = currentTimt / 1000;//窗口滑动总时间
            // Near the end the window cannot scroll past duration-CutScaleMax. The scroll time is
            // clamped there and the rest becomes an offset inside the window. With 300 s and
            // position 280 s: scroll time 240, temp_width 40.
            if (currentTimt / 1000 > cutDurationTime / 1000 - CutScaleMax) {//滚动到了尾部
                cutendttemptime = cutDurationTime / 1000 - CutScaleMax;
                temp_width = currentTimt / 1000 - cutendttemptime;
            }
            long cutMaxtime = (cutDurationTime / 1000 - CutScaleMax);//窗口左右移动时间 超过 CutScaleMax 取余
            long cut_start_width = (int) (cutSoureWidth * cutendttemptime);
            if (cutMaxtime > 0) {
                // Maps the scroll time linearly onto the overflow width. With 4120 px, 240 s range
                // and position 120 s: 4120*120/240 = 2060 px. When the duration is exactly
                // CutScaleMax seconds, cutMaxtime is 0 and this division is skipped.
                cut_start_width = (int) (cutSoureWidth * cutendttemptime / cutMaxtime);
            }
            // Splits the pixel offset into a whole-thumbnail index and a remainder turned back
            // into seconds. 2060/160 gives index 12. The 140 px left over gives 140*240/4120 = 8
            // s, in integer arithmetic.
            cutPosition = (int) cut_start_width / childWidth;
            cutStartPosition = cut_start_width % childWidth * cutMaxtime / cutSoureWidth + temp_width;//开始截取的时间位置
            Log.e("cut_scroll", cutStartPosition + " ");
            // Time under the strip's centre line. For the example above it is 120-8+0 = 112 s.
            cutStartPoint = cutendttemptime - cutStartPosition + temp_width;//中线点的时间数
            // Keeps a full CutScaleMin window inside the CutScaleMax range, so the start can be at
            // most 60-10 = 50.
            if (CutScaleMax - cutStartPosition < CutScaleMin) {//防止底部滚动条左移.即防止开始截取时间左移
                cutStartPosition = CutScaleMax - CutScaleMin;
            }
        }

        cut_scroll_adapter.setImageSize(childWidth, childHeight);
        cut_scroll_adapter.setVideoParam(currentVideoPath, mMoboVideoView.getDuration());
        initCutScrollAdapterData(cutScrollCount, cutDurationTime / 1000);
        cut_scroll.
                initDatas(cut_scroll_adapter
                        , childWidth
                        , childHeight
                        , countOneScreen
                        , cutSoureWidth,
                        cutPosition);
        mRangeSeekBar.setScaleStep(default_step);
        mRangeSeekBar.setScaleRangeMaxPosition(scaleRangeMaxPosition);
        mRangeSeekBar.setCutScaleMin(CutScaleMin);
        mRangeSeekBar.setCutScaleMax(CutScaleMax);
        mRangeSeekBar.setCutLowStartPosition(cutStartPosition);
        mRangeSeekBar.setCutScaleLast(cutScaleMax);
        mRangeSeekBar.setScaleRangeMinPosition(scaleRangeMinPosition);
    }

    void initCutScrollAdapterData(int cutScrollCount, long cutDurationTime) {
        // Seconds between thumbnails. cutScrollCount must be above zero. With 300 s and 32
        // thumbnails the step is 9, giving times 0, 9, …, 279.
        long stepTime = cutDurationTime / cutScrollCount;
        List<Long> mDatas = new ArrayList<>();
        for (int i = 0; i < cutScrollCount; i++) {
            mDatas.add(i * stepTime);
        }
        cut_scroll_adapter.setmDatas(mDatas);
    }

    void setVideoCutBottomLayout() {
        // Margins shrink the layout to the reduced screen area. The ZhiCheLian layout offsets from
        // the left and keeps the bottom at 0, while the other layout offsets right and bottom.
        int heightScreen = Global.getScreentHeightChanged(this);
        FrameLayout.LayoutParams topmParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        int StatusBHeight = Global.getStatusBarHeight(this);
        if (PlayerInfo.getPlayerInfo(ActivityPlayerNormal.this).isUniversalForZhiCheLian()) {
            topmParams.topMargin = StatusBHeight;
            topmParams.leftMargin = Global.getScreentWidthChanged(this);
            topmParams.bottomMargin = 0;
        } else {
            topmParams.topMargin = StatusBHeight;
            topmParams.rightMargin = Global.getScreentWidthChanged(this);
            topmParams.bottomMargin = heightScreen;
        }
        parent_layout.setLayoutParams(topmParams);
    }

    void setVideoCutBottomLayoutFull() {
        Global.getScreentHeightChanged(this);
        FrameLayout.LayoutParams topmParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        Global.getStatusBarHeight(this);
        if (PlayerInfo.getPlayerInfo(ActivityPlayerNormal.this).isUniversalForZhiCheLian()) {
            topmParams.topMargin = 0;
            topmParams.leftMargin = 0;
            topmParams.bottomMargin = 0;
        } else {
            topmParams.topMargin = 0;
            topmParams.rightMargin = 0;
            topmParams.bottomMargin = 0;
        }
        parent_layout.setLayoutParams(topmParams);
    }

    ImageView player_more_menu_no_loop, player_more_menu_loop_list, player_more_menu_loop_single, player_more_menu_single_play, player_more_menu_loop_random;
    TextView player_more_menu_loop_title;

    void changeLoopModeView() {
        player_more_menu_no_loop.setImageResource(R.drawable.play_more_btn_list_listplay_n);
        player_more_menu_loop_list.setImageResource(R.drawable.play_more_btn_list_loop_n);
        player_more_menu_loop_single.setImageResource(R.drawable.play_more_btn_list_loop_single_n);
        player_more_menu_single_play.setImageResource(R.drawable.play_more_btn_list_play_single_n);
        player_more_menu_loop_random.setImageResource(R.drawable.play_more_btn_list_loop_stochastic_n);
        // Highlight mapping: 0 default, 1 list, 2 random, 3 single, 5 single play. Any other value
        // leaves every icon unselected.
        switch (lastPlayerLoopMode) {
            case 0:
                player_more_menu_loop_title.setText(getResources().getString(R.string.dialog_loop_mode_default));
                player_more_menu_no_loop.setImageResource(R.drawable.play_more_btn_list_listplay_p);
                break;

            case 1:
                player_more_menu_loop_title.setText(getResources().getString(R.string.dialog_loop_mode_list));
                player_more_menu_loop_list.setImageResource(R.drawable.play_more_btn_list_loop_p);
                break;

            case 2:
                player_more_menu_loop_title.setText(getResources().getString(R.string.dialog_loop_mode_random));
                player_more_menu_loop_random.setImageResource(R.drawable.play_more_btn_list_loop_stochastic_p);
                break;

            case 3:
                player_more_menu_loop_title.setText(getResources().getString(R.string.dialog_loop_mode_single));
                player_more_menu_loop_single.setImageResource(R.drawable.play_more_btn_list_loop_single_p);
                break;

            case 5:
                player_more_menu_loop_title.setText(getResources().getString(R.string.dialog_loop_mode_single_play));
                player_more_menu_single_play.setImageResource(R.drawable.play_more_btn_list_play_single_p);
                break;
        }
        // Mode 4 is never persisted. The saved value is playerLoopMode, while the highlight
        // follows lastPlayerLoopMode.
        if (playerLoopMode != 4) {
            //更新播放循环模式
            dataSetting.setPlayerLoopMode(playerLoopMode);
        }
    }

    ImageView setting_play_screen_rotation_auto, setting_play_screen_rotation_portrait, setting_play_screen_rotation_landscape,
            setting_play_screen_rotation_forbidden;

    void changeRotationModeView(int rotationIndex) {
        setting_play_screen_rotation_auto.setImageResource(R.drawable.play_more_set_btn_rotation_auto_n);
        setting_play_screen_rotation_portrait.setImageResource(R.drawable.play_more_set_btn_rotation_vertical_n);
        setting_play_screen_rotation_landscape.setImageResource(R.drawable.play_more_set_btn_rotation_infeed_n);
        setting_play_screen_rotation_forbidden.setImageResource(R.drawable.play_more_set_btn_rotation_prohibit_n);
        // Index 1 is landscape and index 2 is portrait, unlike the field order.
        switch (rotationIndex) {
            case 0:
                setting_play_screen_rotation_auto.setImageResource(R.drawable.play_more_set_btn_rotation_auto_p);
                break;
            case 1:
                setting_play_screen_rotation_landscape.setImageResource(R.drawable.play_more_set_btn_rotation_infeed_p);
                break;
            case 2:
                setting_play_screen_rotation_portrait.setImageResource(R.drawable.play_more_set_btn_rotation_vertical_p);
                break;
            case 3:
                setting_play_screen_rotation_forbidden.setImageResource(R.drawable.play_more_set_btn_rotation_prohibit_p);
                break;
        }
        //更新一下数据
        dataSetting.setScreenRotationSettingIndex(rotationIndex);
    }

    TextView setting_play_volume_key_setting_volume, setting_play_volume_key_setting_progress;

    void changeVolumeKeySettingView(int keyIndex) {
        setting_play_volume_key_setting_volume.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
        setting_play_volume_key_setting_volume.setBackgroundResource(R.color.transparent);
        setting_play_volume_key_setting_progress.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
        setting_play_volume_key_setting_progress.setBackgroundResource(R.color.transparent);
        // 0 selects volume and 1 selects progress. Other values leave both unselected but are
        // still saved.
        switch (keyIndex) {
            case 0:
                setting_play_volume_key_setting_volume.setTextColor(getResources().getColor(R.color.main_color));
                setting_play_volume_key_setting_volume.setBackgroundResource(R.drawable.btn_rectangle_green);
                break;
            case 1:
                setting_play_volume_key_setting_progress.setTextColor(getResources().getColor(R.color.main_color));
                setting_play_volume_key_setting_progress.setBackgroundResource(R.drawable.btn_rectangle_green);
                break;
        }
        //更新一下数据
        dataSetting.setVolumeKeySettingIndex(keyIndex);
    }

    void changeHomeKeySettingView(int homeKey) {
        dataSetting.setHomeKeySettingIndex(homeKey);
    }

    TextView setting_play_save_volume_brightness_system, setting_play_save_volume_brightness_single, setting_play_save_volume_brightness_last;

    void changeVolumeBrightnessSaveSettingView(int setIndex) {
        setting_play_save_volume_brightness_system.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
        setting_play_save_volume_brightness_system.setBackgroundResource(R.color.transparent);

        setting_play_save_volume_brightness_single.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
        setting_play_save_volume_brightness_single.setBackgroundResource(R.color.transparent);

        setting_play_save_volume_brightness_last.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
        setting_play_save_volume_brightness_last.setBackgroundResource(R.color.transparent);

        // All three options are reset above, so only the chosen index stays highlighted.
        switch (setIndex) {
            case 0:
                setting_play_save_volume_brightness_system.setTextColor(getResources().getColor(R.color.main_color));
                setting_play_save_volume_brightness_system.setBackgroundResource(R.drawable.btn_rectangle_green);
                break;

            case 1:
                setting_play_save_volume_brightness_single.setTextColor(getResources().getColor(R.color.main_color));
                setting_play_save_volume_brightness_single.setBackgroundResource(R.drawable.btn_rectangle_green);

                break;

            case 2:
                setting_play_save_volume_brightness_last.setTextColor(getResources().getColor(R.color.main_color));
                setting_play_save_volume_brightness_last.setBackgroundResource(R.drawable.btn_rectangle_green);
                break;
        }
        dataSetting.setBrightnessSaveSettingIndex(setIndex);
    }

}
