package com.talrolio.android.nil.sec.ui.activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.sec.data.DataSort;
import com.talrolio.android.nil.sec.ui.adapter.PlayerListAdapter;
import com.talrolio.android.nil.sec.ui.view.PlayNextOrPrevPopWindow;
import com.talrolio.android.nil.sec.ui.view.QuickSeekView;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.view.StrokeTextView;
import com.talrolio.moboplayer_release.R;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Sets up the normal player screen: initViews binds every control, restores the play speed and
 * sort state, picks which one-time tip to show, and wires the shared click, touch and seek
 * listeners.
 */
public class ActivityPlayerNormal extends ActivityPlayerBase {

    FrameLayout player_normal_video_layout;

    View player_normal_touch_view;

    TextView player_normal_video_name;
    ImageView player_normal_audio_track;
    ImageView player_normal_subtitle;
    TextView player_normal_decode_mode;
    ImageView player_normal_more;
    ImageView player_normal_dlna;
    Button player_normal_play_list_but;

    LinearLayout player_normal_center_info_layout;
    ImageView player_normal_center_info_image;
    TextView player_normal_center_info_txt;
    TextView player_normal_center_info_txt_2;
    ImageView player_normal_center_picture;
    TextView player_normal_seek_info_txt;
    LinearLayout bluetooth_note_layout;
    TextView player_normal_time_info;
    SeekBar player_normal_seek_bar;
    LinearLayout player_normal_close_ab_loop;
    ImageView player_normal_show_quick_seek;
    LinearLayout player_normal_quick_seek_layout;
    ImageView player_normal_invisible_quick_seek;
    QuickSeekView player_normal_quick_seek_view;
    LinearLayout player_normal_bottom_button_landscape;
    LinearLayout player_normal_bottom_button_portrait;
    Button player_normal_scale;
    Button player_normal_screenshot;
    Button player_normal_cut_video;
    Button player_normal_scale_portrait;
    Button player_normal_screenshot_portrait;
    Button player_normal_cut_video_portrait;
    Button player_normal_play_list_but_portrait;
    ImageView player_normal_play;
    ImageView player_normal_fast_forward;
    ImageView player_normal_fast_backward;
    ProgressBar player_normal_loading;
    TextView player_normal_scale_type;

    TextView player_normal_list_sort_modify_time;
    TextView player_normal_list_sort_filename;
    TextView player_normal_list_sort_length;
    TextView player_normal_list_sort_size;
    TextView player_normal_list_sort_num;
    TextView[] sortTitleArray = null;

    TextView player_normal_tip_anchor;


    ImageView player_normal_back;
    ImageView changeprogress_tip;

    LinearLayout player_speed_plus;
    LinearLayout player_speed_minus;
    TextView player_speed_value;
    float playSpeed = 1.0F;

    GestureDetector mGestureDetector;

    LinearLayout zhichelian_warning_layout;

    ListView player_normal_play_list;


    PlayerListAdapter mPlayerListAdapter;
    View dlnaLayout, dlnaStop, dlnaChange;

    PlayNextOrPrevPopWindow playNextOrPrevPopWindow;

    @Override
    void initViews() {
        setContentView(R.layout.activity_player_normal);
        player_normal_video_layout = (FrameLayout) findViewById(R.id.player_normal_video_layout);
        player_normal_unlock_button = (ImageView) findViewById(R.id.player_normal_unlock_button);


        player_normal_touch_view = findViewById(R.id.player_normal_touch_view);

        player_normal_top_layout = (LinearLayout) findViewById(R.id.player_normal_top_layout);
        player_normal_video_name = (TextView) findViewById(R.id.player_normal_video_name);
        player_normal_lock_screen = (ImageView) findViewById(R.id.player_normal_lock_screen);
        player_normal_screen_rotation = (ImageView) findViewById(R.id.player_normal_screen_rotation);
        player_normal_audio_track = (ImageView) findViewById(R.id.player_normal_audio_track);
        player_normal_subtitle = (ImageView) findViewById(R.id.player_normal_subtitle);
        player_normal_dlna = (ImageView) findViewById(R.id.player_normal_dlna);
        player_normal_decode_mode = (TextView) findViewById(R.id.player_normal_decode_mode);
        player_normal_play_list_but = (Button) findViewById(R.id.player_normal_play_list_but);


        player_normal_center_info_layout = (LinearLayout) findViewById(R.id.player_normal_center_info_layout);
        player_normal_center_info_image = (ImageView) findViewById(R.id.player_normal_center_info_image);
        player_normal_center_info_txt = (TextView) findViewById(R.id.player_normal_center_info_txt);
        player_normal_center_info_txt_2 = (TextView) findViewById(R.id.player_normal_center_info_txt_2);
        player_normal_center_picture = (ImageView) findViewById(R.id.player_normal_center_picture);
        player_normal_seek_info_layout = (RelativeLayout) findViewById(R.id.player_normal_seek_info_layout);
        player_normal_seek_info_txt = (TextView) findViewById(R.id.player_normal_seek_info_txt);
        bluetooth_note_layout = (LinearLayout) findViewById(R.id.bluetooth_note_layout);
        // These overlays start hidden and are shown only when needed.
        bluetooth_note_layout.setVisibility(View.GONE);

        player_normal_center_picture.setVisibility(View.GONE);
        player_normal_center_info_layout.setVisibility(View.GONE);
        player_normal_seek_info_layout.setVisibility(View.GONE);

        player_normal_bottom_layout = (LinearLayout) findViewById(R.id.player_normal_bottom_layout);
        player_normal_close_ab_loop = (LinearLayout) findViewById(R.id.player_normal_close_ab_loop);
        player_normal_time_info = (TextView) findViewById(R.id.player_normal_time_info);
        player_normal_seek_layout = (LinearLayout) findViewById(R.id.player_normal_seek_layout);
        player_normal_seek_bar = (SeekBar) findViewById(R.id.player_normal_seek_bar);
        player_normal_show_quick_seek = (ImageView) findViewById(R.id.player_normal_show_quick_seek);

        player_normal_quick_seek_layout = (LinearLayout) findViewById(R.id.player_normal_quick_seek_layout);
        player_normal_invisible_quick_seek = (ImageView) findViewById(R.id.player_normal_invisible_quick_seek);
        player_normal_quick_seek_view = (QuickSeekView) findViewById(R.id.player_normal_quick_seek_view);
        player_normal_bottom_button_landscape = (LinearLayout) findViewById(R.id.player_normal_bottom_button_landscape);
        player_normal_bottom_button_portrait = (LinearLayout) findViewById(R.id.player_normal_bottom_button_portrait);
        player_normal_scale = (Button) findViewById(R.id.player_normal_scale);
        player_normal_screenshot = (Button) findViewById(R.id.player_normal_screenshot);
        player_normal_cut_video = (Button) findViewById(R.id.player_normal_cut_video);

        player_normal_scale_portrait = (Button) findViewById(R.id.player_normal_scale_portrait);
        player_normal_screenshot_portrait = (Button) findViewById(R.id.player_normal_screenshot_portrait);
        player_normal_cut_video_portrait = (Button) findViewById(R.id.player_normal_cut_video_portrait);
        player_normal_play_list_but_portrait = (Button) findViewById(R.id.player_normal_play_list_but_portrait);

        player_normal_play = (ImageView) findViewById(R.id.player_normal_play);
        player_normal_fast_forward = (ImageView) findViewById(R.id.player_normal_fast_forward);
        player_normal_fast_backward = (ImageView) findViewById(R.id.player_normal_fast_backward);
        player_normal_more = (ImageView) findViewById(R.id.player_normal_more);
        player_normal_back = (ImageView) findViewById(R.id.player_normal_back);

        player_normal_subtitle_label = (StrokeTextView) findViewById(R.id.player_normal_subtitle_label);
        player_normal_subtitle_line = findViewById(R.id.player_normal_subtitle_line);
        player_normal_subtitle_label.setText("");
        player_normal_loading = (ProgressBar) findViewById(R.id.player_normal_loading);
        player_normal_play_list = (ListView) findViewById(R.id.player_normal_play_list);
        player_normal_list_layout = (LinearLayout) findViewById(R.id.player_normal_list_layout);

        player_normal_list_sort_modify_time = (TextView) findViewById(R.id.player_normal_list_sort_modify_time);
        player_normal_list_sort_filename = (TextView) findViewById(R.id.player_normal_list_sort_filename);
        player_normal_list_sort_length = (TextView) findViewById(R.id.player_normal_list_sort_length);
        player_normal_list_sort_size = (TextView) findViewById(R.id.player_normal_list_sort_size);
        player_normal_list_sort_num = (TextView) findViewById(R.id.player_normal_list_sort_num);

        sortTitleArray = new TextView[]{player_normal_list_sort_modify_time, player_normal_list_sort_filename,
                player_normal_list_sort_length, player_normal_list_sort_size, player_normal_list_sort_num};

        // The play list panel is half the screen width and sits on the right. On a 1080 px wide
        // screen it is 540 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(GlobalUtils.screenWidth / 2, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        player_normal_list_layout.setLayoutParams(params);

        player_normal_unlock_button.setVisibility(View.GONE);
        player_normal_scale_type = (TextView) findViewById(R.id.player_normal_scale_type);
        initScaleModeView();

        changeprogress_tip = (ImageView) findViewById(R.id.changeprogress_tip);

        player_speed_layout = (LinearLayout) findViewById(R.id.player_speed_layout);
        player_speed_plus = (LinearLayout) findViewById(R.id.player_speed_plus);
        player_speed_minus = (LinearLayout) findViewById(R.id.player_speed_minus);
        player_speed_value = (TextView) findViewById(R.id.player_speed_value);
        player_normal_tip_anchor = (TextView) findViewById(R.id.player_normal_tip_anchor);

        // The speed shortcut bar is shown only when the setting is on and checkIsFuYouCourse is
        // false.
        if (dataGlobalSetting.isSpeedShortcutWindowVisible() && !checkIsFuYouCourse()) {
            player_speed_layout.setVisibility(View.VISIBLE);
        } else {
            player_speed_layout.setVisibility(View.GONE);
        }
        player_more_menu_view = findViewById(R.id.player_more_menu_view);
        // The more menu is two thirds of the screen width on the right, plus a 20 dip left margin.
        // At 1080 px it is 720 px.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(GlobalUtils.screenWidth * 2 / 3, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.leftMargin = GlobalUtils.dip2px(this, 20);
        player_more_menu_view.setLayoutParams(lp);
        initMoreMenuView();
        // The menu is built while attached, then hidden until opened.
        player_more_menu_view.setVisibility(View.GONE);
        zhichelian_warning_layout = (LinearLayout) findViewById(R.id.zhichelian_warning_layout);
        // Speed order: a saved per-video speed wins, then the global speed if one speed is shared,
        // otherwise 1.0. With no dataSetting the speed is always 1.0.
        if (dataSetting != null) {
            if (dataSetting.isSavePlaySpeed()) {
                playSpeed = currentVideoData.getPlaySpeed();
            } else {
                if (dataGlobalSetting.isUseSameSpeed()) {
                    playSpeed = dataGlobalSetting.getGlobalPlaySpeed();
                } else {
                    playSpeed = 1f;
                }
            }
        } else {
            playSpeed = 1f;
        }
        // Two decimals are always shown. For example, 1.5 is displayed as "1.50x" and 1 as
        // "1.00x".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String speedString = decimalFormat.format(playSpeed);
        player_speed_value.setText(speedString + "x");
        // Only one tip shows per launch, in this order: the progress tip on first open, then the
        // settings tip once, then the long-press tip once.
        if (firstOpen) {
            changeprogress_tip.setVisibility(View.VISIBLE);
            // Any language code containing "zh" gets the Chinese image; every other locale gets
            // the English one.
            if (!Locale.getDefault().getLanguage().contains("zh")) {
                changeprogress_tip.setBackgroundResource(R.drawable.changeprogress_tip_en);
            } else {
                changeprogress_tip.setBackgroundResource(R.drawable.changeprogress_tip_ch);
            }
        } else {
            changeprogress_tip.setVisibility(View.GONE);
            if (!dataGlobalSetting.isHasShowPlayerSettingTip()) {
                changeprogress_tip.setVisibility(View.VISIBLE);
                if (!Locale.getDefault().getLanguage().contains("zh")) {
                    changeprogress_tip.setBackgroundResource(R.drawable.tip_play_more_set_en);
                } else {
                    changeprogress_tip.setBackgroundResource(R.drawable.tip_play_more_set_ch);
                }
            } else {
                if (!dataGlobalSetting.isHasShowLongPressPlayNextTip()) {
                    // Timer callbacks run off the main thread, so the popup is built through
                    // runOnUiThread. getHeight is read one second after initViews, when the button
                    // has been laid out, rather than during setup.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Skips the popup if the activity is closing, since a window
                                    // cannot be attached to a finishing activity.
                                    if (!isFinishing()) {
                                        playNextOrPrevPopWindow = new PlayNextOrPrevPopWindow(ActivityPlayerNormal.this);
                                        if (mSdkVersion >= Build.VERSION_CODES.N) {
                                            //适配7.0+
                                            playNextOrPrevPopWindow.showPopWindow(player_normal_tip_anchor, -player_normal_fast_forward.getHeight());
                                        } else {
                                            playNextOrPrevPopWindow.showPopWindow(player_normal_tip_anchor, player_normal_fast_forward.getHeight());
                                        }
                                        // The flag is set only after the popup is shown, so a
                                        // launch that closes within the delay shows the tip again
                                        // next time.
                                        dataGlobalSetting.setHasShowLongPressPlayNextTip(true);
                                    }
                                }
                            });
                        }
                    }, 1000);
                }
            }
        }
        // Runs on every branch, including first open. After any launch, the settings tip is
        // skipped on later launches.
        dataGlobalSetting.setHasShowPlayerSettingTip(true);

        player_normal_unlock_button.setOnClickListener(mOnClickListener);
        player_normal_lock_screen.setOnClickListener(mOnClickListener);
        player_normal_screen_rotation.setOnClickListener(mOnClickListener);
        player_normal_audio_track.setOnClickListener(mOnClickListener);
        player_normal_subtitle.setOnClickListener(mOnClickListener);
        player_normal_dlna.setOnClickListener(mOnClickListener);
        player_normal_decode_mode.setOnClickListener(mOnClickListener);
        player_normal_play_list_but.setOnClickListener(mOnClickListener);
        player_normal_show_quick_seek.setOnClickListener(mOnClickListener);
        player_normal_invisible_quick_seek.setOnClickListener(mOnClickListener);
        player_normal_scale.setOnClickListener(mOnClickListener);
        player_normal_screenshot.setOnClickListener(mOnClickListener);
        player_normal_cut_video.setOnClickListener(mOnClickListener);
        player_normal_scale_portrait.setOnClickListener(mOnClickListener);
        player_normal_screenshot_portrait.setOnClickListener(mOnClickListener);
        player_normal_cut_video_portrait.setOnClickListener(mOnClickListener);
        player_normal_play_list_but_portrait.setOnClickListener(mOnClickListener);
        player_normal_play.setOnClickListener(mOnClickListener);
        player_normal_play.setOnLongClickListener(onLongClickListener);
        player_normal_fast_forward.setOnClickListener(mOnClickListener);
        player_normal_fast_backward.setOnClickListener(mOnClickListener);
        player_normal_fast_forward.setOnLongClickListener(onLongClickListener);
        player_normal_fast_backward.setOnLongClickListener(onLongClickListener);

        player_normal_more.setOnClickListener(mOnClickListener);
        player_normal_back.setOnClickListener(mOnClickListener);


        player_normal_list_sort_modify_time.setOnClickListener(mOnClickListener);
        player_normal_list_sort_filename.setOnClickListener(mOnClickListener);
        player_normal_list_sort_length.setOnClickListener(mOnClickListener);
        player_normal_list_sort_size.setOnClickListener(mOnClickListener);
        player_normal_close_ab_loop.setOnClickListener(mOnClickListener);
        player_normal_list_sort_num.setOnClickListener(mOnClickListener);

        changeprogress_tip.setOnClickListener(mOnClickListener);
        player_speed_plus.setOnClickListener(mOnClickListener);
        player_speed_minus.setOnClickListener(mOnClickListener);
        player_speed_value.setOnClickListener(mOnClickListener);
        player_normal_touch_view.setOnTouchListener(mOnTouchListener);
        player_normal_seek_bar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        player_normal_quick_seek_view.setProgressChangedListener(mProgressChangedListener);

        player_normal_quick_seek_view.setBigThumbnail(player_normal_center_picture);
        player_normal_play_list.setOnScrollListener(mOnScrollListener);

        player_speed_layout.setOnClickListener(mOnClickListener);

        mGestureDetector = new GestureDetector(this, new MyGestureListener());
        mPlayerListAdapter = new PlayerListAdapter(this);
        player_normal_play_list.setAdapter(mPlayerListAdapter);
        player_normal_play_list.setOnItemClickListener(mOnItemClickListener);
        player_normal_play_list.scrollTo(0, 0);
        // The adapter gets data and a selected row only when the list is non-empty; an empty list
        // leaves it empty.
        if (playList.size() > 0) {
            mPlayerListAdapter.setData(playList);
            mPlayerListAdapter.setSelectIndex(currentVideoIndex);
        }
        player_normal_list_layout.setVisibility(View.GONE);

        initVideoCutLayout();
        initAbSeekBarView();

        // Copies the last sort type with its direction inverted, before the sort title click below
        // runs against this state.
        if (lastDatasort != null) {
            playListDatasort = new DataSort();
            playListDatasort.sortTypeIndex = lastDatasort.sortTypeIndex;
            playListDatasort.isSortDesc = !lastDatasort.isSortDesc;
        }
        // sortIndex must be 0 to 4, matching the five titles in sortTitleArray. This runs after
        // the adapter and playListDatasort are set, so the click handler sees both.
        sortTitleArray[sortIndex].performClick();
        player_normal_decode_mode.setVisibility(View.GONE);
        // Shows the landscape or portrait button row for the orientation the activity starts in.
        exchangeExtraVisible(getResources().getConfiguration().orientation);
        initSubtitleTextView();

        dlnaLayout = findViewById(R.id.dlna_layout);
        dlnaStop = findViewById(R.id.dlna_stop);
        dlnaChange = findViewById(R.id.dlna_change);
        dlnaStop.setOnClickListener(mOnClickListener);
        dlnaChange.setOnClickListener(mOnClickListener);
        // The layout also takes clicks, so taps on it go to mOnClickListener instead of the
        // controls beneath.
        dlnaLayout.setOnClickListener(mOnClickListener);
        // Consume touches so they do not reach the player below
        dlnaLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        changeLoopModeView();
        // Tracks whether the visible frame starts at the left edge. A left value above 0 means
        // something, such as a system bar on the left side, pushes the content right, and
        // isRightOfContent becomes false.
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                boolean temp = true;
                Rect visibleFrame = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
                if (visibleFrame.left > 0) {
                    temp = false;
                }
                // Resizes only on a real change and never before isFirst clears, so the layout is
                // not rebuilt on every layout pass.
                if (!isFirst && isRightOfContent != temp) {
                    isRightOfContent = temp;
                    resizeLayout(isMainUIVisible);
                }
                // Assigned on every pass, including while isFirst is set, so the first real change
                // is measured against the current state.
                isRightOfContent = temp;
            }
        });

        // The keyboard note stays hidden unless checkBluetoothKeyBroad returns true.
        if (checkBluetoothKeyBroad()) {
            bluetooth_note_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * bottomMargin arrives in dip. The 3 dip line is pinned that far above the bottom, and the
     * subtitle text gets 10 dip more bottom padding. At a density of 2, a margin of 40 becomes 80
     * px and the padding 100 px.
     */
    void updateSubtitleMargin(int bottomMargin, boolean isShowLine) {
        if (isShowLine) {
            player_normal_subtitle_line.setVisibility(View.VISIBLE);
        } else {
            player_normal_subtitle_line.setVisibility(View.GONE);
        }
        bottomMargin = Global.dip2px(ActivityPlayerNormal.this, bottomMargin);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Global.dip2px(ActivityPlayerNormal.this, 3));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = bottomMargin;
        player_normal_subtitle_line.setLayoutParams(lp);
        int baseP = Global.dip2px(ActivityPlayerNormal.this, 10);
        bottomMargin += baseP;
        player_normal_subtitle_label.setPadding(baseP, baseP, baseP, bottomMargin);
    }

    // gravity: 0 = center, 1 = left, 2 = right
    void updateSubtitle(int gravity) {
        // Values other than 0, 1 and 2 leave the current gravity unchanged.
        if (gravity == 0) {
            player_normal_subtitle_label.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if (gravity == 2) {
            player_normal_subtitle_label.setGravity(Gravity.RIGHT);
        } else if (gravity == 1) {
            player_normal_subtitle_label.setGravity(Gravity.LEFT);
        }
    }
}
