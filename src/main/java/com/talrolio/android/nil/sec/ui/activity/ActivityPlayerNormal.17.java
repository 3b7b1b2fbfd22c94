package com.talrolio.android.nil.sec.ui.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.talrolio.android.nil.sec.ui.view.SpeedSeekBar;
import com.talrolio.android.nil.sec.ui.view.VerticalScrollView;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;
import java.text.DecimalFormat;

/**
 * Player screen with the "more" menu, which has a play tab and a setting tab. initMoreMenuView
 * must run before changeMoreMenuView, because the latter uses the view fields that only the former
 * fills in.
 */
public class ActivityPlayerNormal extends ActivityPlayerBase {
    /**
     * Read together with isClosedAfterCurrentOne. When that flag is set and this is 0 or less, the
     * timed-close entry shows the close-after-this-video title.
     */
    int closedTime;
    LinearLayout player_more_menu_top;
    TextView player_more_menu_play, player_more_menu_setting;
    VerticalScrollView player_more_menu_scrollview;
    View player_more_menu_play_layout, player_more_menu_setting_layout, player_more_menu_play_bar, player_more_menu_setting_bar;
    LinearLayout player_more_menu_soft_play, player_more_menu_image_flip;
    ImageView player_more_menu_soft_play_icon, player_more_menu_image_flip_icon;
    TextView player_more_menu_soft_play_text, player_more_menu_image_flip_text;
    LinearLayout player_more_menu_loop_ab, player_more_menu_timed_close, player_more_menu_surface_rotation, player_more_menu_float_player;
    TextView player_more_menu_timed_close_title;
    SpeedSeekBar player_speed_seekbar;
    TextView player_speed_seekbar_text;

    TextView player_more_menu_loop_title;
    ImageView player_more_menu_no_loop, player_more_menu_loop_list, player_more_menu_loop_single, player_more_menu_single_play, player_more_menu_loop_random;
    TextView setting_play_volume_key_setting_volume, setting_play_volume_key_setting_progress;
    LinearLayout setting_fast_forward_time_layout;
    TextView setting_fast_forward_time;
    TextView setting_background_play_after_screen_off, setting_background_play, setting_background_play_close;
    TextView setting_background_play_tip;
    CheckBox setting_play_close_screen_rotation_checkbox, setting_forward_rewind_longpress_checkbox, setting_play_btn_longpress_checkbox, setting_operation_bar_auto_hide_checkbox, setting_operation_home_key_float_player_checkbox, setting_play_save_play_time_checkbox, setting_soft_default_checkbox, setting_play_automatically_checkbox;
    TextView setting_play_save_volume_brightness_system, setting_play_save_volume_brightness_single, setting_play_save_volume_brightness_last;
    CheckBox setting_lock_btn_hide_checkbox;
    TextView setting_lock_btn_hide_tip;
    LinearLayout setting_play_play_automatically_layout, setting_play_soft_decodec_default_layout, setting_play_save_record_layout, setting_play_background_layout, setting_play_home_to_float_window_layout, setting_play_long_click_to_prve_layout;
    ImageView setting_play_soft_decodec_default_sep, setting_play_save_record_sep, setting_play_background_sep, setting_play_home_to_float_window_sep, setting_play_long_click_to_prve_sep;
    ImageView player_more_menu_close;
    ImageView setting_play_screen_rotation_auto, setting_play_screen_rotation_portrait, setting_play_screen_rotation_landscape, setting_play_screen_rotation_forbidden;

    LinearLayout speed_quick_switch_ly, setting_speed_jump_interval;
    TextView speed_jump_interval;
    CheckBox speed_quick_switch;
    TextView speed_apply_to_no_video, speed_apply_to_all_video, speed_apply_to_single_video;
    TextView speed_apply_tip, speed_restore;
    TextView setting_play_save_ratio_by_default, setting_play_save_ratio_by_last;

    /**
     * Current playback speed as a multiplier. 1.0f is normal speed, and it is shown on a seek bar
     * whose maximum is 8.0f.
     */
    float playSpeed = 1.0f;
    boolean isClosedAfterCurrentOne = false;
    /**
     * Scrolling the menu counts as user activity, so it restarts the UI controller timer just as a
     * tap would.
     */
    VerticalScrollView.ScrollListener mScrollListener = new VerticalScrollView.ScrollListener() {
        @Override
        public void onScrolled(int l, int t, int oldl, int oldt) {
            resetUIControllerTime();
        }
    };

    /**
     * Looks up every menu view once and wires it up. All clicks share mOnClickListener and all
     * check boxes share onCheckedChangeListener, so those handlers must tell views apart by the
     * view they receive.
     */
    void initMoreMenuView() {
        player_more_menu_space = findViewById(R.id.player_more_menu_space);
        player_more_menu_top = (LinearLayout) findViewById(R.id.player_more_menu_top);
        player_more_menu_play = (TextView) findViewById(R.id.player_more_menu_play);
        player_more_menu_setting = (TextView) findViewById(R.id.player_more_menu_setting);
        player_more_menu_play_bar = findViewById(R.id.player_more_menu_play_bar);
        player_more_menu_setting_bar = findViewById(R.id.player_more_menu_setting_bar);
        player_more_menu_close = (ImageView) findViewById(R.id.player_more_menu_close);
        player_more_menu_scrollview = (VerticalScrollView) findViewById(R.id.player_more_menu_scrollview);

        player_more_menu_play_layout = findViewById(R.id.player_more_menu_play_layout);
        player_more_menu_setting_layout = findViewById(R.id.player_more_menu_setting_layout);

        player_more_menu_soft_play = (LinearLayout) findViewById(R.id.player_more_menu_soft_play);
        player_more_menu_image_flip = (LinearLayout) findViewById(R.id.player_more_menu_image_flip);
        player_more_menu_soft_play_icon = (ImageView) findViewById(R.id.player_more_menu_soft_play_icon);
        player_more_menu_image_flip_icon = (ImageView) findViewById(R.id.player_more_menu_image_flip_icon);
        player_more_menu_soft_play_text = (TextView) findViewById(R.id.player_more_menu_soft_play_text);
        player_more_menu_image_flip_text = (TextView) findViewById(R.id.player_more_menu_image_flip_text);
        player_more_menu_loop_ab = (LinearLayout) findViewById(R.id.player_more_menu_loop_ab);

        player_more_menu_timed_close = (LinearLayout) findViewById(R.id.player_more_menu_timed_close);
        player_more_menu_timed_close_title = (TextView) findViewById(R.id.player_more_menu_timed_close_title);
        player_more_menu_surface_rotation = (LinearLayout) findViewById(R.id.player_more_menu_surface_rotation);
        player_more_menu_float_player = (LinearLayout) findViewById(R.id.player_more_menu_float_player);

        player_speed_seekbar_text = (TextView) findViewById(R.id.player_speed_seekbar_text);
        player_speed_seekbar = (SpeedSeekBar) findViewById(R.id.player_speed_seekbar);
        // The seek bar works in speed units, not percent, with 8.0 as its top value; it starts at
        // playSpeed.
        player_speed_seekbar.setProgressMax(8.0f);
        player_speed_seekbar.setProgress(playSpeed);
        player_speed_seekbar.setOnSeekBarChangeListener(mSpeedSeekBarChangeListener);
        // Keep the scroll view from stealing touches while the seek bar is being dragged
        player_speed_seekbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP hands interception back to the scroll view; every other action,
                // including DOWN and MOVE, keeps the seek bar in control of the gesture.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    player_more_menu_scrollview.requestDisallowInterceptTouchEvent(false);
                } else {
                    player_more_menu_scrollview.requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the event unconsumed, so SpeedSeekBar still receives it
                // and can move its thumb.
                return false;
            }
        });
        speed_restore = (TextView) findViewById(R.id.speed_restore);
        setting_speed_jump_interval = (LinearLayout) findViewById(R.id.setting_speed_jump_interval);
        speed_jump_interval = (TextView) findViewById(R.id.speed_jump_interval);
        speed_quick_switch_ly = (LinearLayout) findViewById(R.id.speed_quick_switch_ly);
        speed_quick_switch = (CheckBox) findViewById(R.id.speed_quick_switch);

        speed_apply_to_no_video = (TextView) findViewById(R.id.speed_apply_to_no_video);
        speed_apply_to_all_video = (TextView) findViewById(R.id.speed_apply_to_all_video);
        speed_apply_to_single_video = (TextView) findViewById(R.id.speed_apply_to_single_video);
        speed_apply_tip = (TextView) findViewById(R.id.speed_apply_tip);

        player_more_menu_loop_title = (TextView) findViewById(R.id.player_more_menu_loop_title);
        player_more_menu_no_loop = (ImageView) findViewById(R.id.player_more_menu_no_loop);
        player_more_menu_loop_list = (ImageView) findViewById(R.id.player_more_menu_loop_list);
        player_more_menu_loop_single = (ImageView) findViewById(R.id.player_more_menu_loop_single);
        player_more_menu_single_play = (ImageView) findViewById(R.id.player_more_menu_single_play);
        player_more_menu_loop_random = (ImageView) findViewById(R.id.player_more_menu_loop_random);

        setting_play_screen_rotation_auto = (ImageView) findViewById(R.id.setting_play_screen_rotation_auto);
        setting_play_screen_rotation_portrait = (ImageView) findViewById(R.id.setting_play_screen_rotation_portrait);
        setting_play_screen_rotation_landscape = (ImageView) findViewById(R.id.setting_play_screen_rotation_landscape);
        setting_play_screen_rotation_forbidden = (ImageView) findViewById(R.id.setting_play_screen_rotation_forbidden);

        setting_play_volume_key_setting_volume = (TextView) findViewById(R.id.setting_play_volume_key_setting_volume);
        setting_play_volume_key_setting_progress = (TextView) findViewById(R.id.setting_play_volume_key_setting_progress);

        setting_fast_forward_time_layout = (LinearLayout) findViewById(R.id.setting_fast_forward_time_layout);
        setting_fast_forward_time = (TextView) findViewById(R.id.setting_fast_forward_time);

        setting_background_play_after_screen_off = (TextView) findViewById(R.id.setting_background_play_after_screen_off);
        setting_background_play = (TextView) findViewById(R.id.setting_background_play);
        setting_background_play_close = (TextView) findViewById(R.id.setting_background_play_close);
        setting_background_play_tip = (TextView) findViewById(R.id.setting_background_play_tip);

        setting_play_close_screen_rotation_checkbox = (CheckBox) findViewById(R.id.setting_play_close_screen_rotation_checkbox);

        setting_forward_rewind_longpress_checkbox = (CheckBox) findViewById(R.id.setting_forward_rewind_longpress_checkbox);
        setting_play_btn_longpress_checkbox = (CheckBox) findViewById(R.id.setting_play_btn_longpress_checkbox);
        setting_operation_bar_auto_hide_checkbox = (CheckBox) findViewById(R.id.setting_operation_bar_auto_hide_checkbox);
        setting_lock_btn_hide_checkbox = (CheckBox) findViewById(R.id.setting_lock_btn_hide_checkbox);
        setting_lock_btn_hide_tip = (TextView) findViewById(R.id.setting_lock_btn_hide_tip);
        setting_operation_home_key_float_player_checkbox = (CheckBox) findViewById(R.id.setting_operation_home_key_float_player_checkbox);

        setting_play_save_volume_brightness_system = (TextView) findViewById(R.id.setting_play_save_volume_brightness_system);
        setting_play_save_volume_brightness_single = (TextView) findViewById(R.id.setting_play_save_volume_brightness_single);
        setting_play_save_volume_brightness_last = (TextView) findViewById(R.id.setting_play_save_volume_brightness_last);


        setting_play_save_play_time_checkbox = (CheckBox) findViewById(R.id.setting_play_save_play_time_checkbox);
        setting_soft_default_checkbox = (CheckBox) findViewById(R.id.setting_soft_default_checkbox);
        setting_play_automatically_checkbox = (CheckBox) findViewById(R.id.setting_play_automatically_checkbox);

        // The initial state is set before onCheckedChangeListener is attached below, so restoring
        // the saved value does not fire the change handler.
        setting_play_automatically_checkbox.setChecked(dataSetting.isPlayAutomatically());

        setting_play_background_layout = (LinearLayout) findViewById(R.id.setting_play_background_layout);
        setting_play_home_to_float_window_layout = (LinearLayout) findViewById(R.id.setting_play_home_to_float_window_layout);

        setting_play_soft_decodec_default_layout = (LinearLayout) findViewById(R.id.setting_play_soft_decodec_default_layout);

        setting_play_save_record_layout = (LinearLayout) findViewById(R.id.setting_play_save_record_layout);

        setting_play_play_automatically_layout = (LinearLayout) findViewById(R.id.setting_play_play_automatically_layout);

        setting_play_background_sep = (ImageView) findViewById(R.id.setting_play_background_sep);
        setting_play_home_to_float_window_sep = (ImageView) findViewById(R.id.setting_play_home_to_float_window_sep);
        setting_play_soft_decodec_default_sep = (ImageView) findViewById(R.id.setting_play_soft_decodec_default_sep);
        setting_play_save_record_sep = (ImageView) findViewById(R.id.setting_play_save_record_sep);


        setting_play_long_click_to_prve_layout = (LinearLayout) findViewById(R.id.setting_play_long_click_to_prve_layout);
        setting_play_long_click_to_prve_sep = (ImageView) findViewById(R.id.setting_play_long_click_to_prve_sep);

        setting_play_save_ratio_by_default = (TextView) findViewById(R.id.setting_play_save_ratio_by_default);
        setting_play_save_ratio_by_last = (TextView) findViewById(R.id.setting_play_save_ratio_by_last);
        // performClick only runs whatever click listener these two views hold at this moment;
        // mOnClickListener is attached to them further down, at the end of this method.
        if (dataSetting.getSaveScaleType() == 0) {
            setting_play_save_ratio_by_default.performClick();
        } else {
            setting_play_save_ratio_by_last.performClick();
        }

        player_more_menu_space.setOnClickListener(mOnClickListener);
        player_more_menu_top.setOnClickListener(mOnClickListener);
        player_more_menu_scrollview.setScrollListener(mScrollListener);
        player_more_menu_play.setOnClickListener(mOnClickListener);
        player_more_menu_setting.setOnClickListener(mOnClickListener);
        player_more_menu_close.setOnClickListener(mOnClickListener);

        player_more_menu_soft_play.setOnClickListener(mOnClickListener);
        player_more_menu_image_flip.setOnClickListener(mOnClickListener);
        player_more_menu_loop_ab.setOnClickListener(mOnClickListener);

        player_more_menu_timed_close.setOnClickListener(mOnClickListener);
        player_more_menu_surface_rotation.setOnClickListener(mOnClickListener);
        player_more_menu_float_player.setOnClickListener(mOnClickListener);

        player_speed_seekbar = (SpeedSeekBar) findViewById(R.id.player_speed_seekbar);


        speed_restore.setOnClickListener(mOnClickListener);
        setting_speed_jump_interval.setOnClickListener(mOnClickListener);
        speed_quick_switch_ly.setOnClickListener(mOnClickListener);
        speed_apply_to_no_video.setOnClickListener(mOnClickListener);
        speed_apply_to_all_video.setOnClickListener(mOnClickListener);
        speed_apply_to_single_video.setOnClickListener(mOnClickListener);


        player_more_menu_no_loop.setOnClickListener(mOnClickListener);
        player_more_menu_loop_list.setOnClickListener(mOnClickListener);
        player_more_menu_loop_single.setOnClickListener(mOnClickListener);
        player_more_menu_single_play.setOnClickListener(mOnClickListener);
        player_more_menu_loop_random.setOnClickListener(mOnClickListener);

        setting_play_screen_rotation_auto.setOnClickListener(mOnClickListener);
        setting_play_screen_rotation_portrait.setOnClickListener(mOnClickListener);
        setting_play_screen_rotation_landscape.setOnClickListener(mOnClickListener);
        setting_play_screen_rotation_forbidden.setOnClickListener(mOnClickListener);

        setting_play_volume_key_setting_volume.setOnClickListener(mOnClickListener);
        setting_play_volume_key_setting_progress.setOnClickListener(mOnClickListener);

        setting_fast_forward_time_layout.setOnClickListener(mOnClickListener);

        setting_background_play_after_screen_off.setOnClickListener(mOnClickListener);
        setting_background_play.setOnClickListener(mOnClickListener);
        setting_background_play_close.setOnClickListener(mOnClickListener);

        setting_play_close_screen_rotation_checkbox.setOnCheckedChangeListener(onCheckedChangeListener);

        setting_forward_rewind_longpress_checkbox.setOnCheckedChangeListener(onCheckedChangeListener);
        setting_play_btn_longpress_checkbox.setOnCheckedChangeListener(onCheckedChangeListener);
        setting_operation_bar_auto_hide_checkbox.setOnCheckedChangeListener(onCheckedChangeListener);
        setting_lock_btn_hide_checkbox.setOnCheckedChangeListener(onCheckedChangeListener);

        setting_play_save_volume_brightness_system.setOnClickListener(mOnClickListener);
        setting_play_save_volume_brightness_single.setOnClickListener(mOnClickListener);
        setting_play_save_volume_brightness_last.setOnClickListener(mOnClickListener);


        setting_play_save_play_time_checkbox.setOnCheckedChangeListener(onCheckedChangeListener);
        setting_soft_default_checkbox.setOnCheckedChangeListener(onCheckedChangeListener);
        setting_play_automatically_checkbox.setOnCheckedChangeListener(onCheckedChangeListener);
        setting_operation_home_key_float_player_checkbox.setOnCheckedChangeListener(onCheckedChangeListener);

        setting_play_save_ratio_by_default.setOnClickListener(mOnClickListener);
        setting_play_save_ratio_by_last.setOnClickListener(mOnClickListener);
        setting_play_play_automatically_layout.setOnClickListener(mOnClickListener);
    }

    /**
     * Refreshes the whole menu from the current settings each time it is shown. isPlay picks the
     * tab: true shows the play page, false shows the setting page.
     */
    void changeMoreMenuView(boolean isPlay) {
        // Both tab headers are made visible first; only their colours and the page below them
        // depend on isPlay.
        player_more_menu_setting.setVisibility(View.VISIBLE);
        player_more_menu_setting_bar.setVisibility(View.VISIBLE);
        player_more_menu_play.setVisibility(View.VISIBLE);
        player_more_menu_play_bar.setVisibility(View.VISIBLE);
        // The selected tab gets main_color text and underline, and the other gets white text and a
        // transparent underline. Exactly one of the two page layouts stays VISIBLE.
        if (isPlay) {
            player_more_menu_play.setTextColor(getResources().getColor(R.color.main_color));
            player_more_menu_play_bar.setBackgroundColor(getResources().getColor(R.color.main_color));
            player_more_menu_setting.setTextColor(getResources().getColor(R.color.white));
            player_more_menu_setting_bar.setBackgroundColor(getResources().getColor(R.color.transparent));
            player_more_menu_play_layout.setVisibility(View.VISIBLE);
            player_more_menu_setting_layout.setVisibility(View.GONE);
        } else {
            player_more_menu_setting.setTextColor(getResources().getColor(R.color.main_color));
            player_more_menu_setting_bar.setBackgroundColor(getResources().getColor(R.color.main_color));
            player_more_menu_play.setTextColor(getResources().getColor(R.color.white));
            player_more_menu_play_bar.setBackgroundColor(getResources().getColor(R.color.transparent));
            player_more_menu_play_layout.setVisibility(View.GONE);
            player_more_menu_setting_layout.setVisibility(View.VISIBLE);
        }

        // The soft-decode toggle reflects the decode mode last used for the current video, not the
        // global soft-decode default shown in the settings.
        if (currentVideoData.getLastDecodeMode() == MoboVideoView.decode_mode_soft) {
            player_more_menu_soft_play_icon.setBackgroundResource(R.drawable.play_more_icon_image_swdec_on);
            player_more_menu_soft_play_text.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            player_more_menu_soft_play_icon.setBackgroundResource(R.drawable.play_more_icon_image_swdec_off);
            player_more_menu_soft_play_text.setTextColor(getResources().getColor(R.color.white));
        }

        if (currentVideoData.isFlip()) {
            player_more_menu_image_flip_icon.setBackgroundResource(R.drawable.play_more_icon_image_flip_on);
            player_more_menu_image_flip_text.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            player_more_menu_image_flip_icon.setBackgroundResource(R.drawable.play_more_icon_image_flip_off);
            player_more_menu_image_flip_text.setTextColor(getResources().getColor(R.color.white));
        }

        // With no matching condition the title is left as it already was; this method never puts
        // it back.
        if (isClosedAfterCurrentOne && closedTime <= 0) {
            player_more_menu_timed_close_title.setText(getResources().getString(R.string.dialog_time_closed_after_this_video));
        }

        player_speed_seekbar.setProgress(playSpeed);
        // The speed is always shown with two decimals and an "x" suffix, e.g. 1.0f becomes "1.00x"
        // and 0.75f becomes "0.75x".
        DecimalFormat df = new DecimalFormat("0.00");
        String s = df.format(playSpeed);
        String str = s + "x";
        player_speed_seekbar_text.setText(str);
        player_speed_seekbar_text.setTextColor(getResources().getColor(R.color.white));

        //change speed setting view
        speed_jump_interval.setText("" + dataSetting.getSpeedJumpInterval());
        // Quick-switch visibility comes from dataGlobalSetting, while the other speed values here
        // come from dataSetting.
        speed_quick_switch.setChecked(dataGlobalSetting.isSpeedShortcutWindowVisible());
        changeSpeedSaveSettingView();
        //end change speed setting view

        changeRotationModeView(dataSetting.getScreenRotationSettingIndex());
        changeVolumeKeySettingView(dataSetting.getVolumeKeySettingIndex());

        // Same String conversion as the jump interval above, so the number is not taken as a
        // resource id.
        setting_fast_forward_time.setText("" + dataSetting.getFastForWardTime());
        changeHomeKeySettingView(dataSetting.getHomeKeySettingIndex());
        changeVolumeBrightnessSaveSettingView(dataSetting.getBrightnessSaveSettingIndex());

        // These setChecked calls run after initMoreMenuView has attached onCheckedChangeListener,
        // so any box whose state actually changes here also fires that handler.
        setting_play_close_screen_rotation_checkbox.setChecked(dataSetting.isLockScreenOrientation());
        changeBackgroundPlaySettingView();
        setting_forward_rewind_longpress_checkbox.setChecked(dataSetting.isOpenForwardAndRewindLongpress());
        setting_play_btn_longpress_checkbox.setChecked(dataSetting.isOpenPlayBtnLongpress());
        setting_operation_bar_auto_hide_checkbox.setChecked(dataSetting.isAutoHideOperationBar());
        setting_lock_btn_hide_checkbox.setChecked(dataSetting.isHideLockButton());
        // The tip about the hidden lock button is shown only while that option is on.
        if (dataSetting.isHideLockButton()) {
            setting_lock_btn_hide_tip.setVisibility(View.VISIBLE);
        } else {
            setting_lock_btn_hide_tip.setVisibility(View.GONE);
        }
        setting_play_save_play_time_checkbox.setChecked(dataSetting.isSavePlayTime());
        setting_soft_default_checkbox.setChecked(dataSetting.isSoftDecodeDefault());

        // The float-player-on-home-key box is checked exactly when the home key setting index is
        // 0.
        setting_operation_home_key_float_player_checkbox.setChecked(dataSetting.getHomeKeySettingIndex() == 0);

        // Runs last, after the speed seek bar, label and speed settings views have been refreshed
        // above.
        checkSpeedSettingIsDefault();
    }

}
