package com.talrolio.android.nil.sec.ui.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.talrolio.android.nil.sec.data.DataSort;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.ui.adapter.PlayerListAdapter;
import com.talrolio.android.nil.sec.ui.view.AbSeekBar;
import com.talrolio.android.nil.sec.ui.view.DialogAudioChannel;
import com.talrolio.android.nil.sec.ui.view.DialogDLNASelected;
import com.talrolio.android.nil.sec.ui.view.DialogFloatPermission;
import com.talrolio.android.nil.sec.ui.view.DialogSubtitle;
import com.talrolio.android.nil.sec.ui.view.DialogVideoCut;
import com.talrolio.android.nil.sec.ui.view.ListPopWindow;
import com.talrolio.android.nil.sec.ui.view.SpeedSeekBar;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.view.DialogFastForwardTime;
import com.talrolio.android.nil.ui.view.DialogScale;
import com.talrolio.android.nil.ui.view.DialogSetCloseTimed;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;
import com.jalrevik.dlna.new_sdk.device.DmrDevice;
import com.jalrevik.dlna.new_sdk.dmc.ActionController;
import java.text.DecimalFormat;

// Player screen with the on-screen controls and their shared click handler.
public class ActivityPlayerNormal extends ActivityPlayerBase {

    View dlnaLayout;
    View dlnaStop;
    View dlnaChange;
    DmrDevice currentDevice;

    ImageView player_normal_back;
    ImageView player_normal_more;
    ImageView player_normal_play;
    ImageView player_normal_dlna;
    Button player_normal_play_list_but_portrait;
    Button player_normal_play_list_but;

    TextView player_speed_value;
    LinearLayout player_speed_plus;
    LinearLayout player_speed_minus;

    TextView player_normal_a_value;
    TextView player_normal_b_value;
    LinearLayout player_normal_close_ab_loop;

    Button player_normal_scale;
    Button player_normal_scale_portrait;

    TextView[] sortTitleArray = null;
    TextView player_normal_list_sort_num;
    TextView player_normal_list_sort_size;
    TextView player_normal_list_sort_length;
    TextView player_normal_list_sort_filename;
    TextView player_normal_list_sort_modify_time;

    ImageView player_more_menu_no_loop;
    TextView player_more_menu_play, player_more_menu_setting;
    ImageView player_more_menu_close;
    ImageView player_more_menu_loop_list;
    ImageView player_more_menu_loop_single;
    ImageView player_more_menu_loop_random;
    ImageView player_more_menu_single_play;

    LinearLayout player_more_menu_float_player;
    LinearLayout player_more_menu_loop_ab;
    LinearLayout player_more_menu_soft_play;
    LinearLayout player_more_menu_timed_close;
    LinearLayout player_more_menu_image_flip;
    LinearLayout player_more_menu_surface_rotation;

    ImageView player_more_menu_soft_play_icon;
    ImageView player_more_menu_image_flip_icon;
    TextView player_more_menu_soft_play_text;
    TextView player_more_menu_image_flip_text;

    ImageView player_normal_audio_track;
    ImageView player_normal_subtitle;

    ImageView changeprogress_tip;
    ImageView player_normal_show_quick_seek;
    ImageView player_normal_invisible_quick_seek;

    AbSeekBar mAbSeekBar;

    PlayerListAdapter mPlayerListAdapter;

    TextView player_normal_decode_mode;
    boolean isPlayerSeekBarTracking = false;
    boolean isQuickSeekViewShowing = false;
    ListPopWindow decodeModePopwindow = null;

    LinearLayout setting_play_play_automatically_layout;
    LinearLayout setting_speed_jump_interval;
    LinearLayout setting_fast_forward_time_layout;
    ImageView setting_play_screen_rotation_auto;
    ImageView setting_play_screen_rotation_landscape;
    ImageView setting_play_screen_rotation_portrait;
    ImageView setting_play_screen_rotation_forbidden;

    TextView setting_play_save_ratio_by_default;
    TextView setting_play_save_ratio_by_last;

    TextView setting_play_save_volume_brightness_system;
    TextView setting_play_save_volume_brightness_last;
    TextView setting_play_save_volume_brightness_single;

    TextView setting_play_volume_key_setting_volume;
    TextView setting_play_volume_key_setting_progress;

    TextView setting_background_play_after_screen_off;
    TextView setting_background_play;
    TextView setting_background_play_close;

    ImageView player_normal_fast_forward;
    ImageView player_normal_fast_backward;

    /**
     * Subtitle timing offset handed to the subtitle dialog.
     */
    int subtitleTimeDiff = 0;
    ListView player_normal_play_list;

    TextView player_scale_full_screen, player_scale_origin, player_scale_stretch, player_scale_16, player_scale_4, player_scale_crop, player_scale_custom;
    View player_scale_mode_space;
    View player_scale_mode_view;

    int closedTime;
    boolean isHardwareDecodeSelected = false;
    boolean hasFloatWindowButtonClicked = false;
    CheckBox setting_play_automatically_checkbox;
    boolean hasABLoopViewVisible = false;
    boolean hasRotate90Clicked = false;

    DialogSetCloseTimed dialogSetCloseTimed;
    DialogFloatPermission dialogFloatPermission;

    Button player_normal_cut_video;
    Button player_normal_cut_video_portrait;

    DialogVideoCut selectCutTypeDialog;
    Button player_normal_screenshot;
    Button player_normal_screenshot_portrait;
    /**
     * Speed multiplier, kept within 0.25 to 4.0 by the plus and minus buttons.
     */
    float playSpeed = 1.0f;
    boolean isClosedAfterCurrentOne = false;

    DialogScale dialogScale;
    CheckBox speed_quick_switch;
    LinearLayout speed_quick_switch_ly;
    TextView speed_jump_interval;
    TextView speed_restore;

    TextView speed_apply_to_single_video;
    TextView speed_apply_to_no_video;
    TextView speed_apply_to_all_video;

    /**
     * While these counts are positive, each plus or minus click steps by 0.1 instead of the jump
     * interval.
     */
    int arrowUpClickCount = 0;
    int arrowDownClickCount = 0;

    TextView player_speed_seekbar_text;
    SpeedSeekBar player_speed_seekbar;

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Every click goes through this first, including clicks on menu and dialog buttons,
            // and including nested calls made through onClick or performClick below.
            resetUIControllerTime();
            if (v == player_normal_unlock_button) {
                unlockUI();
            } else if (v == dlnaStop) {
                // The stop result is ignored. The panel is hidden even when there is no device or
                // the stop fails.
                if (currentDevice != null) {
                    currentDevice.stop(new ActionController.ActionResultListener() {
                        @Override
                        public void onResult(boolean success, int errorCode, String errorMsg) {
                        }
                    });
                }
                dlnaLayout.setVisibility(View.GONE);
            } else if (v == dlnaChange) {
                // This reuses the cast-button branch, which pauses playback and opens the device
                // picker, then hides the cast panel.
                mOnClickListener.onClick(player_normal_dlna);
                dlnaLayout.setVisibility(View.GONE);
            } else if (v == player_normal_lock_screen) {
                lockUI();
            } else if (v == player_normal_screen_rotation) {
                LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_button_rotation", 1, 0);
                int currentOrientation = getResources().getConfiguration().orientation;
                // Only rotation settings 1 and 2 force an orientation; other settings leave it as
                // it is.
                if (dataSetting.getScreenRotationSettingIndex() == 1) {
                    isVerticlePlay = false;//force latitudinal
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else if (dataSetting.getScreenRotationSettingIndex() == 2) {
                    isVerticlePlay = true;//force vertical
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }

                // Layout is not resized while isFirst is true.
                exchangeExtraVisible(getResources().getConfiguration().orientation);
                if (!isFirst) {
                    resizeLayout(isMainUIVisible);
                }
            } else if (v == player_normal_audio_track) {

                boolean isShowTrack = false;
                // A track choice is offered only for non-music files that have an audio list or a
                // positive channel count. The channel dialog is shown in every case.
                if (!LocalDecodeModelLib.checkIsMusic(currentVideoPath)) {
                    if ((currentVideoData.initAudioList() != null && currentVideoData.initAudioList().size() > 0) || (mMoboVideoView != null && mMoboVideoView.getAudioChannelCount() > 0)) {
                        isShowTrack = true;
                    }
                }

                dialogAudioChannel = new DialogAudioChannel(ActivityPlayerNormal.this, currentVideoData, isLeftChannelEnabled, isRightChannelEnabled, isShowTrack);
                dialogAudioChannel.setDialogActionListener(dialogActionListener);
                dialogAudioChannel.showDialog();
            } else if (v == player_normal_subtitle) {
                LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_button_subtitles", 1, 0);
                // The state before pausing is saved so the dialog listener can restore it. The
                // dialog cannot be cancelled and receives the current subtitle time offset.
                lastPlayerState = playerState;
                pausePlay();
                dialogSubtitle = new DialogSubtitle(ActivityPlayerNormal.this, currentVideoData, subtitleTimeDiff);
                dialogSubtitle.setCancelable(false);
                dialogSubtitle.setDialogActionListener(dialogActionListener);
                dialogSubtitle.showDialog();
            } else if (v == player_normal_dlna) {
                LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_button_screen_cast", 1, 0);
                lastPlayerState = playerState;
                pausePlay();
                dialogDLNA = new DialogDLNASelected(ActivityPlayerNormal.this);
                dialogDLNA.setCancelable(false);
                dialogDLNA.setDialogActionListener(dialogActionListener);
                dialogDLNA.showDialog();
            } else if (v == player_normal_decode_mode) {
                String[] itemStringArray = new String[2];
                itemStringArray[0] = getString(R.string.decode_mode_hard);
                itemStringArray[1] = getString(R.string.decode_mode_soft);
                decodeModePopwindow = new ListPopWindow(ActivityPlayerNormal.this, itemStringArray);
                decodeModePopwindow.setSingleChoice(true);
                // Row 0 is hard decoding and row 1 is soft. Any mode other than hard shows soft as
                // selected.
                decodeModePopwindow.setSelectIndexOf(currentVideoData.getLastDecodeMode() == MoboVideoView.decode_mode_hard ? 0 : 1, true);
                decodeModePopwindow.setListPopWindowListener(mListPopWindowListener, 2);
                decodeModePopwindow.showPopWindow(v, true, decodeModePopwindow.measureWidth(itemStringArray[0]), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else if (v == player_normal_play_list_but || v == player_normal_play_list_but_portrait) {

                if (player_normal_list_layout.isShown()) {
                    player_normal_list_layout.setVisibility(View.GONE);
                } else {
                    player_normal_list_layout.setVisibility(View.VISIBLE);
                }

            } else if (v == player_normal_show_quick_seek) {
                exchangeQuickViewVisible(true);
                isQuickSeekViewShowing = true;
            } else if (v == player_normal_invisible_quick_seek) {
                exchangeQuickViewVisible(false);
                isQuickSeekViewShowing = false;
            } else if (v == player_normal_scale || v == player_normal_scale_portrait) {
                // Scaling is skipped for music files. The scale overlay is stretched to fill its
                // parent before it is shown.
                if (!LocalDecodeModelLib.checkIsMusic(currentVideoPath)) {
                    LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_proportion", 1, 0);
                    exchangeMainUIVisible(false);

                    RelativeLayout.LayoutParams layoutParams;
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    player_scale_mode_view.setLayoutParams(layoutParams);
                    player_scale_mode_view.setVisibility(View.VISIBLE);

                    changeScaleModeView();
                }


            } else if (v == player_normal_play) {
                // playerState 1 is paused and 0 is playing. Any other state leaves the button
                // inert. The ad is shown only while paused.
                if (playerState == 1) {
                    startPlay();
                    closeAd();
                } else if (playerState == 0) {
                    pausePlay();
                    showAd();
                }

            } else if (v == player_normal_fast_forward) {
                // Both seek buttons call changeProgress with a direction of +1 or -1 and clear the
                // seek-bar tracking flag.
                changeProgress(1, 3);
                isPlayerSeekBarTracking = false;
            } else if (v == player_normal_fast_backward) {
                changeProgress(-1, 3);
                isPlayerSeekBarTracking = false;
            } else if (v == player_normal_more) {
                // Opening the menu hides the main controls and starts on the play-settings tab.
                // Closing only hides the menu.
                if (player_more_menu_view.isShown()) {
                    player_more_menu_view.setVisibility(View.GONE);
                } else {
                    exchangeMainUIVisible(false);
                    player_more_menu_view.setVisibility(View.VISIBLE);
                    changeMoreMenuView(true);
                }

            } else if (v == player_normal_back) {
                finish();
            } else if (player_normal_screenshot == v || v == player_normal_screenshot_portrait) {
                if (!LocalDecodeModelLib.checkIsMusic(currentVideoPath)) {
                    screenShot();
                }
            } else if (player_normal_cut_video == v || v == player_normal_cut_video_portrait) {
                LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_button_clips", 1, 0);
                if (!LocalDecodeModelLib.checkIsMusic(currentVideoPath)) {
                    // An ongoing cut blocks a new one. Playback is paused only if it was playing,
                    // and the prior state is kept in lastPlayerState.
                    if (checkIsCutting())
                        return;
                    lastPlayerState = playerState;
                    if (playerState == 0) {
                        pausePlay();
                    }
                    selectCutTypeDialog = new DialogVideoCut(ActivityPlayerNormal.this, 1107);
                    selectCutTypeDialog.setDialogActionListener(dialogActionListener);
                    selectCutTypeDialog.showDialog();
                }
            } else if (v == player_normal_list_sort_modify_time || v == player_normal_list_sort_filename ||
                    v == player_normal_list_sort_length || v == player_normal_list_sort_size || v == player_normal_list_sort_num) {
                // Each sort header must carry its sort type index as a tag string. A missing tag
                // fails on toString.
                int index = GlobalUtils.parseInt(v.getTag().toString());

                DataSort sort = new DataSort();
                sort.sortTypeIndex = index;
                // Clicking the active column flips its direction. A new column starts from true
                // and is flipped on the next line, so its first sort is ascending.
                if (playListDatasort != null && index == playListDatasort.sortTypeIndex) {
                    sort.isSortDesc = playListDatasort.isSortDesc;
                } else {
                    sort.isSortDesc = true;
                }
                sort.isSortDesc = !sort.isSortDesc;
                playListDatasort = sort;

                // The adapter re-sorts and returns the position of the current video in the new
                // order. playList is then rebuilt from the adapter, so this index must be valid
                // for it.
                currentVideoIndex = mPlayerListAdapter.setSortIndex(sort.sortTypeIndex, sort.isSortDesc);
                playList.clear();
                playList.addAll(mPlayerListAdapter.getDataList());
                currentVideoData = playList.get(currentVideoIndex);
                currentVideoPath = currentVideoData.filefullpath;
                player_normal_play_list.setSelection(currentVideoIndex);

                // All headers are reset to plain titles first. Only the clicked one then gets an
                // arrow, "↓" for descending and "↑" for ascending, plus the highlight colour.
                player_normal_list_sort_modify_time.setText(getResources().getString(R.string.player_list_sort_modify_time));
                player_normal_list_sort_filename.setText(getResources().getString(R.string.player_list_sort_file_name));
                player_normal_list_sort_length.setText(getResources().getString(R.string.player_list_sort_length));
                player_normal_list_sort_size.setText(getResources().getString(R.string.player_list_sort_size));
                player_normal_list_sort_num.setText(getResources().getString(R.string.player_list_sort_number));

                for (TextView textView : sortTitleArray) {
                    if (textView == v) {
                        if (v == player_normal_list_sort_modify_time) {
                            if (sort.isSortDesc) {
                                player_normal_list_sort_modify_time.setText(getResources().getString(R.string.player_list_sort_modify_time) + "↓");
                            } else {
                                player_normal_list_sort_modify_time.setText(getResources().getString(R.string.player_list_sort_modify_time) + "↑");
                            }
                        } else if (v == player_normal_list_sort_filename) {
                            if (sort.isSortDesc) {
                                player_normal_list_sort_filename.setText(getResources().getString(R.string.player_list_sort_file_name) + "↓");
                            } else {
                                player_normal_list_sort_filename.setText(getResources().getString(R.string.player_list_sort_file_name) + "↑");
                            }
                        } else if (v == player_normal_list_sort_length) {
                            if (sort.isSortDesc) {
                                player_normal_list_sort_length.setText(getResources().getString(R.string.player_list_sort_length) + "↓");
                            } else {
                                player_normal_list_sort_length.setText(getResources().getString(R.string.player_list_sort_length) + "↑");
                            }
                        } else if (v == player_normal_list_sort_size) {
                            if (sort.isSortDesc) {
                                player_normal_list_sort_size.setText(getResources().getString(R.string.player_list_sort_size) + "↓");
                            } else {
                                player_normal_list_sort_size.setText(getResources().getString(R.string.player_list_sort_size) + "↑");
                            }
                        } else if (v == player_normal_list_sort_num) {
                            if (sort.isSortDesc) {
                                player_normal_list_sort_num.setText(getResources().getString(R.string.player_list_sort_number) + "↓");
                            } else {
                                player_normal_list_sort_num.setText(getResources().getString(R.string.player_list_sort_number) + "↑");
                            }
                        }
                        textView.setBackgroundColor(getResources().getColor(R.color.main_color));
                    } else {
                        textView.setBackgroundColor(getResources().getColor(R.color.player_list_title_bg_grey));
                    }
                }
            } else if (v == player_normal_close_ab_loop) {
                // Leaving AB clears both points to 0 and restores the loop mode saved before AB.
                // That restored mode is also persisted to settings.
                hasABLoopViewVisible = false;
                mAbSeekBar.setPlaying(false);
                mAbSeekBar.setProgress(0);
                changeToAB(false);
                playerLoopMode = lastPlayerLoopMode;
                dataSetting.setPlayerLoopMode(playerLoopMode);
                recyle_partly_start_time = 0;
                recyle_partly_end_time = 0;
                changeLoopModeView();
                // State 0 means playing and gets the pause icon; any other state gets the play
                // icon.
                if (playerState == 0) {
                    player_normal_play.setBackgroundResource(R.drawable.play_btn_pause);
                } else {
                    player_normal_play.setBackgroundResource(R.drawable.play_btn_play);
                }

            } else if (v == changeprogress_tip) {
                // Records that the progress tip was dismissed, using a synchronous commit.
                edit.putBoolean("player_first_open", false);
                edit.commit();
                changeprogress_tip.setVisibility(View.GONE);
            } else if (v == player_speed_plus || v == player_speed_minus || v == player_speed_value) {
                // Each plus click uses up one of arrowUpClickCount; while it was still positive
                // the step is 0.1, otherwise the configured jump interval. With speed 1.0 and
                // interval 0.25, the result is 1.25 and shows as "1.25x". The count keeps falling
                // below zero, so later clicks stay on the interval step.
                if (v == player_speed_plus) {
                    if (arrowUpClickCount-- > 0) {
                        // The double 0.1 is added through compound assignment, so the sum is
                        // narrowed back to float and the display may show tiny rounding.
                        playSpeed += 0.1;
                    } else {
                        playSpeed += dataSetting.getSpeedJumpInterval();
                    }
                    // Speed is capped at 4.0 and floored at 0.25. For example, 0.5 minus an
                    // interval of 0.5 gives 0.0, which is raised to 0.25.
                    if (playSpeed >= 4) {
                        playSpeed = 4.0f;
                    }
                } else if (v == player_speed_minus) {
                    if (arrowDownClickCount-- > 0) {
                        playSpeed -= 0.1;
                    } else {
                        playSpeed -= dataSetting.getSpeedJumpInterval();
                    }
                    if (playSpeed <= 0.25) {
                        playSpeed = 0.25f;
                    }
                } else if (v == player_speed_value) {
                    playSpeed = 1.0f;
                }
                // The shared global speed follows this video only when "same speed for all" is on.
                // The per-video speed is always stored.
                if (dataGlobalSetting.isUseSameSpeed()) {
                    dataGlobalSetting.setGlobalPlaySpeed(playSpeed);
                }
                currentVideoData.setPlaySpeed(playSpeed);
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String tmp = decimalFormat.format(playSpeed);
                player_speed_value.setText(tmp + "x");

                // Hard and mediacodec decoding do not get setPlayMultiplier here. The decoder is
                // restarted in soft mode instead, after the new speed is stored on
                // currentVideoData. Every decoder reset in this handler is preceded by
                // cancelTimer.
                if (mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_hard || mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_mediacodec) {
                    currentVideoData.setLastDecodeMode(MoboVideoView.decode_mode_soft);
                    cancelTimer();
                    mMoboVideoView.resetDecodeMode(MoboVideoView.decode_mode_soft);
                } else {
                    mMoboVideoView.setPlayMultiplier(playSpeed);
                }
            } else if (player_more_menu_loop_ab == v) {
                LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_button_AB", 1, 0);
                player_more_menu_view.setVisibility(View.GONE);
                if (mMoboVideoView != null) {
                    // AB looping needs a positive position and duration. Otherwise it returns with
                    // the menu already hidden and the loop mode unchanged.
                    if (mMoboVideoView.getCurrentPosition() <= 0 || mMoboVideoView.getDuration() <= 0) {
                        return;
                    }
                    // Loop mode 4 is AB looping. It is set without touching lastPlayerLoopMode, so
                    // closing AB can restore the previous mode.
                    playerLoopMode = 4;
                    lastPlayerState = playerState;
                    pausePlay();
                    caculateAbTime();
                    player_normal_a_value.setTextColor(getResources().getColor(R.color.player_ab_mode_color));
                    player_normal_b_value.setTextColor(getResources().getColor(R.color.player_ab_mode_color));
                    player_normal_a_value.setBackgroundResource(R.drawable.btn_rectangle_orange);
                    player_normal_b_value.setBackgroundResource(R.drawable.btn_rectangle_orange);
                    initAbSeekBar();
                    changeLoopModeView();
                    mAbSeekBar.setPlaying(false);
                    mAbSeekBar.setProgress(recyle_partly_start_time);
                    hasABLoopViewVisible = true;
                    changeToAB(true);
                    // Playback resumes only if it was playing (state 0) before and is now paused
                    // (state 1).
                    if (lastPlayerState == 0 && playerState == 1) {
                        startPlay();

                    }
                }
            } else if (player_more_menu_surface_rotation == v) {
                LocalDecodeModelLib.getInstance(ActivityPlayerNormal.this);
                if (LocalDecodeModelLib.checkIsMusic(currentVideoPath)) {
                    Toast.makeText(ActivityPlayerNormal.this, getString(R.string.player_audio_no_flip), Toast.LENGTH_LONG).show();
                } else {
                    // Rotation is applied directly only in soft decoding. Otherwise the request is
                    // recorded in hasRotate90Clicked and the decoder is restarted in soft mode.
                    if (mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_soft) {
                        rotate90();
                    } else {
                        hasRotate90Clicked = true;
                        cancelTimer();
                        mMoboVideoView.resetDecodeMode(MoboVideoView.decode_mode_soft);
                    }
                }
            } else if (player_more_menu_timed_close == v) {
                LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_button_timing_closure", 1, 0);
                lastPlayerState = playerState;
                pausePlay();
                player_more_menu_view.setVisibility(View.GONE);

                dialogSetCloseTimed = new DialogSetCloseTimed(ActivityPlayerNormal.this, isClosedAfterCurrentOne, closedTime);
                dialogSetCloseTimed.setDialogActionListener(dialogActionListener);
                dialogSetCloseTimed.showDialog();


            } else if (player_more_menu_float_player == v) {
                player_more_menu_view.setVisibility(View.GONE);

                // The flag is set before either path, so it stays set even while waiting for the
                // overlay permission.
                hasFloatWindowButtonClicked = true;
                if (!GlobalUtils.hasOverlayPermission(ActivityPlayerNormal.this)) {
                    GlobalUtils.requestOverlayPermission(ActivityPlayerNormal.this);
                } else {
                    // Below SDK 23 a help dialog may be shown first, depending on the global
                    // setting. Otherwise the player goes straight to the Home-key simulation.
                    if (mSdkVersion < 23) {
                        if (dataGlobalSetting.isNeedShowFloatPermissionDialog()) {
                            dialogFloatPermission = new DialogFloatPermission(ActivityPlayerNormal.this);
                            dialogFloatPermission.setDialogActionListener(dialogActionListener);
                            dialogFloatPermission.setCheckBoxChecked(true);
                            dialogFloatPermission.setNeedShowHelpDialog(true);
                            dialogFloatPermission.showDialog();
                        } else {
                            simulateHomeKey();
                        }
                    } else {
                        simulateHomeKey();
                    }
                }
            } else if (player_more_menu_no_loop == v) {
                // Each plain loop button also updates lastPlayerLoopMode, which closing AB
                // restores. The values are 0 no loop, 1 list, 2 random, 3 single, 5 single play.
                playerLoopMode = 0;
                lastPlayerLoopMode = playerLoopMode;
                changeLoopModeView();
            } else if (player_more_menu_loop_list == v) {
                playerLoopMode = 1;
                lastPlayerLoopMode = playerLoopMode;
                changeLoopModeView();
            } else if (player_more_menu_loop_single == v) {
                playerLoopMode = 3;
                lastPlayerLoopMode = playerLoopMode;
                changeLoopModeView();
            } else if (player_more_menu_single_play == v) {
                playerLoopMode = 5;
                lastPlayerLoopMode = playerLoopMode;
                changeLoopModeView();
            } else if (player_more_menu_loop_random == v) {
                playerLoopMode = 2;
                lastPlayerLoopMode = playerLoopMode;
                changeLoopModeView();
            } else if (v == player_more_menu_space) {
                player_more_menu_view.setVisibility(View.GONE);
            } else if (v == player_normal_a_value || v == player_normal_b_value) {


                // A and B are stored in whole seconds, from the position divided by 1000. A is
                // kept strictly before B where possible. With B at 30 and A pressed at 45, A
                // becomes 29. If B is 0, A is set to 0 as well.
                if (v == player_normal_a_value) {
                    player_normal_a_value.setTextColor(getResources().getColor(R.color.white));
                    player_normal_a_value.setBackgroundResource(R.drawable.btn_rectangle_solid_orange);
                    if (mMoboVideoView != null) {
                        recyle_partly_start_time = mMoboVideoView.getCurrentPosition() / 1000;
                    }
                    if (recyle_partly_start_time >= recyle_partly_end_time) {
                        if (recyle_partly_end_time >= 1) {
                            recyle_partly_start_time = recyle_partly_end_time - 1;
                        } else {
                            recyle_partly_start_time = recyle_partly_end_time;
                        }
                    }
                } else {
                    player_normal_b_value.setTextColor(getResources().getColor(R.color.white));
                    player_normal_b_value.setBackgroundResource(R.drawable.btn_rectangle_solid_orange);
                    if (mMoboVideoView != null) {
                        recyle_partly_end_time = mMoboVideoView.getCurrentPosition() / 1000;
                    }
                    // B is clamped to the duration in seconds, then A is forced back under B by
                    // the same rule as above.
                    if (recyle_partly_end_time > mMoboVideoView.getDuration() / 1000) {
                        recyle_partly_end_time = mMoboVideoView.getDuration() / 1000;
                    }
                    if (recyle_partly_start_time >= recyle_partly_end_time) {
                        if (recyle_partly_end_time >= 1) {
                            recyle_partly_start_time = recyle_partly_end_time - 1;
                        } else {
                            recyle_partly_start_time = recyle_partly_end_time;
                        }
                    }
                }
                // The bar is rebuilt with the new bounds before its progress is reset.
                initAbSeekBar();
                resetAbSeekBarProgress();

            } else if (v == player_more_menu_play) {//播放设置
                changeMoreMenuView(true);
            } else if (v == player_more_menu_setting) {
                changeMoreMenuView(false);
            } else if (v == player_more_menu_close) {
                if (player_more_menu_view.isShown()) {
                    player_more_menu_view.setVisibility(View.GONE);
                }
            } else if (v == player_more_menu_soft_play) {
                // This toggles between soft and hard decoding. The choice is stored on the video
                // before the decoder restarts with it. Only the switch to hard decoding sets
                // isHardwareDecodeSelected.
                if (mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_soft) {
                    LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_decode_mode_hard", 1, 0);
                    currentVideoData.setLastDecodeMode(MoboVideoView.decode_mode_hard);
                    isHardwareDecodeSelected = true;
                    player_more_menu_soft_play_icon.setBackgroundResource(R.drawable.play_more_icon_image_swdec_off);
                    player_more_menu_soft_play_text.setTextColor(getResources().getColor(R.color.white));
                } else {
                    LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_decode_mode_soft", 1, 0);
                    currentVideoData.setLastDecodeMode(MoboVideoView.decode_mode_soft);
                    player_more_menu_soft_play_icon.setBackgroundResource(R.drawable.play_more_icon_image_swdec_on);
                    player_more_menu_soft_play_text.setTextColor(getResources().getColor(R.color.main_color));
                }
                cancelTimer();
                mMoboVideoView.resetDecodeMode(currentVideoData.getLastDecodeMode());
            } else if (v == player_more_menu_image_flip) {
                LocalDecodeModelLib.getInstance(ActivityPlayerNormal.this);
                if (LocalDecodeModelLib.checkIsMusic(currentVideoPath)) {
                    Toast.makeText(ActivityPlayerNormal.this, getString(R.string.player_audio_no_flip), Toast.LENGTH_LONG).show();
                } else {
                    if (mMoboVideoView != null) {
                        // The flip flag is toggled on the video data whatever the decode mode.
                        // Only soft decoding flips the view at once; other modes are restarted in
                        // soft decoding. The icon follows the stored flag.
                        currentVideoData.setFlip(!currentVideoData.isFlip());
                        if (mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_soft) {
                            mMoboVideoView.setHorizontalFlip(!mMoboVideoView.isHorizontalFlip());
                        } else {
                            cancelTimer();
                            mMoboVideoView.resetDecodeMode(MoboVideoView.decode_mode_soft);
                        }
                        if (currentVideoData.isFlip()) {
                            player_more_menu_image_flip_icon.setBackgroundResource(R.drawable.play_more_icon_image_flip_on);
                            player_more_menu_image_flip_text.setTextColor(getResources().getColor(R.color.main_color));
                        } else {
                            player_more_menu_image_flip_icon.setBackgroundResource(R.drawable.play_more_icon_image_flip_off);
                            player_more_menu_image_flip_text.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                }


            } else if (v == speed_restore) {
                // Restoring resets speed to 1.0, the jump interval to 0.25 and hides the speed
                // panel. The decoder multiplier is set directly, without the hard-decode check
                // used by the plus and minus buttons.
                playSpeed = 1.0f;
                dataSetting.setSpeedJumpInterval(0.25f);
                dataGlobalSetting.setSpeedShortcutWindowVisible(false);
                // This runs this same handler again on the "no video" option. That turns off same
                // speed and per-video saving before the global speed is reset to 1.0.
                speed_apply_to_no_video.performClick();
                dataGlobalSetting.setGlobalPlaySpeed(playSpeed);
                player_speed_seekbar.setProgress(playSpeed);
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String tmp = decimalFormat.format(playSpeed);
                tmp += "x";
                player_speed_seekbar_text.setText(tmp);
                speed_jump_interval.setText("0.25");
                speed_quick_switch.setChecked(false);
                player_speed_layout.setVisibility(View.GONE);
                resetAbOperateLayout(true);

                currentVideoData.setPlaySpeed(playSpeed);
                mMoboVideoView.setPlayMultiplier(playSpeed);
                checkSpeedSettingIsDefault();
            } else if (v == setting_speed_jump_interval) {
                player_more_menu_view.setVisibility(View.GONE);
                fastForwardTime = new DialogFastForwardTime(ActivityPlayerNormal.this);
                fastForwardTime.setTitle(getResources().getString(R.string.setting_speed_jump_interval));
                fastForwardTime.setTip(getResources().getString(R.string.setting_speed_jump_interval_tip));
                fastForwardTime.setSpeedJumpInterval(true);
                fastForwardTime.setInterval(dataSetting.getSpeedJumpInterval());
                fastForwardTime.setDialogActionListener(dialogActionListener);
                fastForwardTime.showDialog();
            } else if (v == speed_quick_switch_ly) {
                // Both the checkbox and the setting take the inverse of the old value, which is
                // read before either is changed.
                speed_quick_switch.setChecked(!dataGlobalSetting.isSpeedShortcutWindowVisible());
                dataGlobalSetting.setSpeedShortcutWindowVisible(!dataGlobalSetting.isSpeedShortcutWindowVisible());
                if (dataGlobalSetting.isSpeedShortcutWindowVisible()) {
                    // The speed panel is not shown when checkIsFuYouCourse is true, but the
                    // setting is still saved as visible.
                    if (!checkIsFuYouCourse()) {
                        player_speed_layout.setVisibility(View.VISIBLE);
                    }
                    // Under hard decoding a non-default speed is shown as 1.00x, not the stored
                    // value.
                    float tmp = playSpeed;
                    if (playSpeed != 1.0f && mMoboVideoView.getDecodeMode() == MoboVideoView.decode_mode_hard) {
                        tmp = 1.0f;
                    }

                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    String tmp1 = decimalFormat.format(tmp);
                    player_speed_value.setText(tmp1 + "x");
                    resetAbOperateLayout(true);
                } else {
                    player_speed_layout.setVisibility(View.GONE);
                    resetAbOperateLayout(true);
                }
                checkSpeedSettingIsDefault();
            } else if (v == speed_apply_to_no_video) {
                dataGlobalSetting.setUseSameSpeed(false);
                dataSetting.setSavePlaySpeed(false);
                checkSpeedSettingIsDefault();
                changeSpeedSaveSettingView();
            } else if (v == speed_apply_to_all_video) {
                // Applying to all videos also copies the current speed into the global setting.
                dataGlobalSetting.setUseSameSpeed(true);
                dataSetting.setSavePlaySpeed(false);
                dataGlobalSetting.setGlobalPlaySpeed(playSpeed);
                checkSpeedSettingIsDefault();
                changeSpeedSaveSettingView();
            } else if (v == speed_apply_to_single_video) {
                dataGlobalSetting.setUseSameSpeed(false);
                dataSetting.setSavePlaySpeed(true);
                checkSpeedSettingIsDefault();
                changeSpeedSaveSettingView();
            } else if (v == setting_play_screen_rotation_auto) {
                changeRotationModeView(0);
            } else if (v == setting_play_screen_rotation_landscape) {
                changeRotationModeView(1);
                // The landscape setting forces a rotation only when the screen is currently
                // portrait.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    isVerticlePlay = false;//force latitudinal
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    exchangeExtraVisible(getResources().getConfiguration().orientation);
                    if (!isFirst) {
                        resizeLayout(isMainUIVisible);
                    }
                }
            } else if (v == setting_play_screen_rotation_portrait) {
                changeRotationModeView(2);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    isVerticlePlay = true;//force vertical

                    // An open screenshot dialog is cancelled before switching to portrait.
                    if (dialogScreenshot != null && dialogScreenshot.isShowing()) {
                        dialogScreenshot.cancelDialog();
                    }

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    exchangeExtraVisible(getResources().getConfiguration().orientation);
                    if (!isFirst) {
                        resizeLayout(isMainUIVisible);
                    }
                }
            } else if (v == setting_play_screen_rotation_forbidden) {
                changeRotationModeView(3);
            } else if (v == setting_play_volume_key_setting_volume) {
                changeVolumeKeySettingView(0);
            } else if (v == setting_play_volume_key_setting_progress) {
                changeVolumeKeySettingView(1);
            } else if (v == setting_fast_forward_time_layout) {
                player_more_menu_view.setVisibility(View.GONE);
                fastForwardTime = new DialogFastForwardTime(ActivityPlayerNormal.this);
                fastForwardTime.setTitle(getResources().getString(R.string.setting_jump_interval));
                fastForwardTime.setTip(getResources().getString(R.string.dialog_fast_forward_time_lable));
                fastForwardTime.setSpeedJumpInterval(false);
                fastForwardTime.setTime(dataSetting.getFastForWardTime());
                fastForwardTime.setDialogActionListener(dialogActionListener);
                fastForwardTime.showDialog();
            } else if (v == setting_play_save_volume_brightness_system) {
                changeVolumeBrightnessSaveSettingView(0);
            } else if (v == setting_play_save_volume_brightness_single) {
                changeVolumeBrightnessSaveSettingView(1);
            } else if (v == setting_play_save_volume_brightness_last) {
                changeVolumeBrightnessSaveSettingView(2);
            } else if (v == setting_background_play_after_screen_off) {
                // The three background options are stored as two flags. Both flags false means
                // background play is off.
                dataSetting.setPlayAfterScreenOff(true);
                dataSetting.setBackgroundPlay(false);
                changeBackgroundPlaySettingView();
            } else if (v == setting_background_play) {
                dataSetting.setPlayAfterScreenOff(false);
                dataSetting.setBackgroundPlay(true);
                changeBackgroundPlaySettingView();
            } else if (v == setting_background_play_close) {
                dataSetting.setPlayAfterScreenOff(false);
                dataSetting.setBackgroundPlay(false);
                changeBackgroundPlaySettingView();
            } else if (v == player_scale_mode_space) {
                player_scale_mode_view.setVisibility(View.GONE);
            } else if (v == player_scale_full_screen) {
                // Display modes are 0 full screen, 1 stretch, 2 crop, 3 origin, 4 custom, 5 "16"
                // and 6 "4". Each mode is stored on the video. It is remembered as the last scale
                // only when save type is 1.
                playerDisplayMode = 0;
                currentVideoData.setPlayerDisplayMode(playerDisplayMode);
                changeScaleModeView();
                changeScale(false);
                if (dataSetting.getSaveScaleType() == 1) {
                    dataSetting.setLastScaleType(playerDisplayMode);
                }
            } else if (v == player_scale_origin) {
                playerDisplayMode = 3;
                currentVideoData.setPlayerDisplayMode(playerDisplayMode);
                changeScaleModeView();
                changeScale(false);
                if (dataSetting.getSaveScaleType() == 1) {
                    dataSetting.setLastScaleType(playerDisplayMode);
                }
            } else if (v == player_scale_16) {
                playerDisplayMode = 5;
                currentVideoData.setPlayerDisplayMode(playerDisplayMode);
                changeScaleModeView();
                changeScale(false);
                if (dataSetting.getSaveScaleType() == 1) {
                    dataSetting.setLastScaleType(playerDisplayMode);
                }
            } else if (v == player_scale_4) {
                playerDisplayMode = 6;
                currentVideoData.setPlayerDisplayMode(playerDisplayMode);
                changeScaleModeView();
                changeScale(false);
                if (dataSetting.getSaveScaleType() == 1) {
                    dataSetting.setLastScaleType(playerDisplayMode);
                }
            } else if (v == player_scale_crop) {
                playerDisplayMode = 2;
                currentVideoData.setPlayerDisplayMode(playerDisplayMode);
                changeScaleModeView();
                changeScale(false);
                if (dataSetting.getSaveScaleType() == 1) {
                    dataSetting.setLastScaleType(playerDisplayMode);
                }
            } else if (v == player_scale_stretch) {
                playerDisplayMode = 1;
                currentVideoData.setPlayerDisplayMode(playerDisplayMode);
                changeScaleModeView();
                changeScale(false);
                if (dataSetting.getSaveScaleType() == 1) {
                    dataSetting.setLastScaleType(playerDisplayMode);
                }
            } else if (v == player_scale_custom) {
                // Custom mode opens the size dialog with the current custom width and height
                // instead of calling changeScale.
                playerDisplayMode = 4;
                currentVideoData.setPlayerDisplayMode(playerDisplayMode);
                changeScaleModeView();
                dialogScale = new DialogScale(ActivityPlayerNormal.this, displayCustomScaleWidth, displayCustomScaleHeight);
                dialogScale.setDialogActionListener(dialogActionListener);
                dialogScale.showDialog();
                if (dataSetting.getSaveScaleType() == 1) {
                    dataSetting.setLastScaleType(playerDisplayMode);
                }
            } else if (v == setting_play_save_ratio_by_default) {
                // Save type 0 uses the default ratio and 1 uses the last ratio. The two labels are
                // restyled as a mutually exclusive pair.
                dataSetting.setSaveScaleType(0);
                setting_play_save_ratio_by_last.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
                setting_play_save_ratio_by_last.setBackgroundResource(R.color.transparent);
                setting_play_save_ratio_by_default.setTextColor(getResources().getColor(R.color.main_color));
                setting_play_save_ratio_by_default.setBackgroundResource(R.drawable.btn_rectangle_green);
            } else if (v == setting_play_save_ratio_by_last) {
                dataSetting.setSaveScaleType(1);
                setting_play_save_ratio_by_default.setTextColor(getResources().getColor(R.color.player_more_menu_text_unselect_color));
                setting_play_save_ratio_by_default.setBackgroundResource(R.color.transparent);
                setting_play_save_ratio_by_last.setTextColor(getResources().getColor(R.color.main_color));
                setting_play_save_ratio_by_last.setBackgroundResource(R.drawable.btn_rectangle_green);
            } else if (v == setting_play_play_automatically_layout) {
                // The whole row toggles the checkbox.
                setting_play_automatically_checkbox.setChecked(!setting_play_automatically_checkbox.isChecked());
            }

        }
    };

}
