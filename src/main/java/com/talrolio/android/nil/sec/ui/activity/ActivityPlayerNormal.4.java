package com.talrolio.android.nil.sec.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.ui.view.AbSeekBar;
import com.talrolio.android.nil.sec.ui.view.ListPopWindow;
import com.talrolio.moboplayer.android.rtmp.MoboVideoView;
import com.talrolio.moboplayer_release.R;

/**
 * Normal player screen: long-press shortcuts for skipping and for entering A-B loop, plus handling
 * of the decode mode list.
 */
public class ActivityPlayerNormal extends ActivityPlayerBase {
    ImageView player_normal_fast_forward;
    ImageView player_normal_fast_backward;
    ImageView player_normal_play;
    TextView player_normal_a_value;
    TextView player_normal_b_value;
    boolean isHardwareDecodeSelected = false;

    AbSeekBar mAbSeekBar;

    boolean hasABLoopViewVisible = false;
    float brightness = 0, saturation = 1.0f;

    /**
     * 针对长按事件
     */
    View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        public boolean onLongClick(View v) {
            if (dataSetting.isOpenForwardAndRewindLongpress()) {
                if (!checkIsFuYouCourse()) {
                    // Skip shortcuts are off while checkIsFuYouCourse() is true.
                    if (v == player_normal_fast_forward) {
                        playNextOrPre(true);
                    } else if (v == player_normal_fast_backward) {
                        playNextOrPre(false);
                    }

                }
            }

            if (v == player_normal_play && dataSetting.isOpenPlayBtnLongpress()) {
                LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_button_AB", 1,0);
                // loop mode 4 is the A-B partial loop
                if (playerLoopMode != 4 && mMoboVideoView != null
                        && mMoboVideoView.getCurrentPosition() > 0 && mMoboVideoView.getDuration() > 0) {
                    playerLoopMode = 4;
                    // Kept before pausePlay() changes playerState, so the check below can tell
                    // whether to restart playback.
                    lastPlayerState = playerState;
                    pausePlay();
                    caculateAbTime();
                    player_normal_a_value.setTextColor(getResources().getColor(R.color.player_ab_mode_color));
                    player_normal_b_value.setTextColor(getResources().getColor(R.color.player_ab_mode_color));

                    player_normal_a_value.setBackgroundResource(R.drawable.btn_rectangle_orange);
                    player_normal_b_value.setBackgroundResource(R.drawable.btn_rectangle_orange);
                    // mAbSeekBar is used just below, so this call must come first.
                    initAbSeekBar();
                    changeLoopModeView();
                    mAbSeekBar.setPlaying(false);
                    mAbSeekBar.setProgress(recyle_partly_start_time);
                    hasABLoopViewVisible = true;
                    changeToAB(true);
                    // Restarts only when the state was 0 before the pause and is 1 after it.
                    if (lastPlayerState == 0 && playerState == 1) {
                        startPlay();
                    }
                }
            }
            // Always consumes the long press, so no click follows it on any of these views.
            return true;
        }
    };

    ListPopWindow.ListPopWindowListener mListPopWindowListener = new ListPopWindow.ListPopWindowListener() {

        @Override
        public void onSelect(int listId, int itemId, boolean isChecked) {
            // Only list 2 is handled; other list ids are ignored.
            switch (listId) {
                case 2:// decode mode list
                    if (itemId == 0) {// hard
                        LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_decode_mode_hard", 1, 0);
                        currentVideoData.setLastDecodeMode(MoboVideoView.decode_mode_hard);
                        isHardwareDecodeSelected = true;

                    } else {
                        LocalDataLib.getInstance(ActivityPlayerNormal.this).addCustomEvent("event_key_decode_mode_soft", 1, 0);
                        currentVideoData.setLastDecodeMode(MoboVideoView.decode_mode_soft);
                    }
                    cancelTimer();
                    // Reads back the mode just stored on currentVideoData, so the view and the
                    // saved value agree.
                    mMoboVideoView.resetDecodeMode(currentVideoData.getLastDecodeMode());
                    break;
            }

        }

        @Override
        public void onClickHeader(int listId) {

        }

        @Override
        public void onClickFoot(int listId) {

        }
    };

}
