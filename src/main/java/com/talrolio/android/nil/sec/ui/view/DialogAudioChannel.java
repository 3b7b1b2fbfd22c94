/*
 * Shows a dialog for picking an audio track from the video's list and one of three channel modes,
 * and reports each change to the listener as it happens so playback can follow it live. The
 * constructor copies the starting track index and channel flags twice, into origin and current
 * fields. Clicks change only the current fields. On cancel the listener gets back the origin
 * values for whatever differs. showDialog must run before any click handler or isAudioTrack,
 * because initViews builds every view they touch. TrackSelectAdapter draws the track names and
 * highlights the row whose position equals soundTrackSelectedIndex.
 */
package com.talrolio.android.nil.sec.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;

/**
 * Two-tab dialog: an audio track list and a left/both/right channel picker. Every pick is reported
 * at once with onAction(DIALOG_ID_AUDIOCHANNEL_TRACK, ACTION_ID_OK, map). Cancelling reports the opening values with onAction(DIALOG_ID_AUDIOCHANNEL_TRACK,
 * ACTION_ID_CANCEL, map) so the caller can undo them.
 */
public class DialogAudioChannel extends DialogLibBase implements View.OnClickListener {
    // 声道设置
    TextView audio_track_title, audio_channel_title;    //音轨、声道
    ListView track_select_list;    // 音轨列表
    LinearLayout channel_select_list;    //声道列表
    Button audio_channel_left_only, audio_channel_binaural, audio_channel_right_only;    //左声道、双声道、右声道
    TextView audio_channel_cancel, audio_channel_ok;

    /**
     * When false, initViews hides the track title and list and makes the channel title
     * unclickable, so only the channel picker can be reached.
     */
    boolean isShowTrack = true; //default is audio track list
    /**
     * The origin values are set once in the constructor and read only by onCancelListener, to
     * restore what was in effect when the dialog opened.
     */
    boolean originLeftChannelEnable = true;
    boolean originRightChannelEnable = true;
    /**
     * The three buttons set these to (true,false), (true,true) or (false,true), so a click never
     * leaves both false, though the constructor accepts that.
     */
    boolean leftChannelEnable = true;
    boolean rightChannelEnable = true;
    /**
     * Compared against ListView positions, so it must stay a valid index into the list returned by
     * initAudioList.
     */
    int soundTrackSelectedIndex = 0;
    int originTrackSelectedIndex = 0;

    TrackSelectAdapter mTrackSelectAdapter;
    LinearLayout dialogLayout = null;
    /**
     * Each _n/_s pair is the normal and selected icon for one channel button;
     * changeButtonBackground swaps between them.
     */
    Drawable left_n, left_s, right_n, right_s, both_n, both_s;


    /**
     * Keys of the map passed to onAction: the track value is an Integer and the channel values are
     * Booleans.
     */
    public static final String DATA_KEY_AUDIO_TRACK = "DATA_KEY_AUDIO_TRACK";
    public static final String DATA_KEY_LEFT_CHANNEL_ENABLED = "DATA_KEY_LEFT_CHANNEL_ENABLED";
    public static final String DATA_KEY_RIGHT_CHANNEL_ENABLED = "DATA_KEY_RIGHT_CHANNEL_ENABLED";

    DataVideo mDataVideo;

    public DialogAudioChannel(Context con, DataVideo dataVideo, boolean leftEnabled, boolean rightEnabled,
                              boolean isShowTrack) {
        context = con;
        mDataVideo = dataVideo;
        // mDataVideo must be non-null here; its current track index seeds both the origin and the
        // working index.
        originTrackSelectedIndex = mDataVideo.soundTrackSelectedIndex;
        soundTrackSelectedIndex = mDataVideo.soundTrackSelectedIndex;
        originLeftChannelEnable = leftEnabled;
        originRightChannelEnable = rightEnabled;
        leftChannelEnable = leftEnabled;
        rightChannelEnable = rightEnabled;
        this.isShowTrack = isShowTrack;

        left_n = context.getResources().getDrawable(R.drawable.play_channel_icon_only_left_n);
        left_s = context.getResources().getDrawable(R.drawable.play_channel_icon_only_left_s);
        right_n = context.getResources().getDrawable(R.drawable.play_channel_icon_only_right_n);
        right_s = context.getResources().getDrawable(R.drawable.play_channel_icon_only_right_s);
        both_n = context.getResources().getDrawable(R.drawable.play_channel_icon_all_n);
        both_s = context.getResources().getDrawable(R.drawable.play_channel_icon_all_s);

        // setCompoundDrawables draws a drawable only inside bounds already set (unlike the
        // WithIntrinsicBounds variant), so each icon gets its minimum size as bounds here.
        left_n.setBounds(0, 0, left_n.getMinimumWidth(), left_n.getMinimumHeight());
        left_s.setBounds(0, 0, left_s.getMinimumWidth(), left_s.getMinimumHeight());
        right_n.setBounds(0, 0, right_n.getMinimumWidth(), right_n.getMinimumHeight());
        right_s.setBounds(0, 0, right_s.getMinimumWidth(), right_s.getMinimumHeight());
        both_n.setBounds(0, 0, both_n.getMinimumWidth(), both_n.getMinimumHeight());
        both_s.setBounds(0, 0, both_s.getMinimumWidth(), both_s.getMinimumHeight());
    }

    void initViews() {
        dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.dialog_audio_channel, null);
        audio_track_title = (TextView) dialogLayout.findViewById(R.id.audio_track_title);
        audio_channel_title = (TextView) dialogLayout.findViewById(R.id.audio_channel_title);
        track_select_list = (ListView) dialogLayout.findViewById(R.id.track_select_list);
        channel_select_list = (LinearLayout) dialogLayout.findViewById(R.id.channel_select_list);
        audio_channel_left_only = (Button) dialogLayout.findViewById(R.id.audio_channel_left_only);
        audio_channel_binaural = (Button) dialogLayout.findViewById(R.id.audio_channel_binaural);
        audio_channel_right_only = (Button) dialogLayout.findViewById(R.id.audio_channel_right_only);
        audio_channel_cancel = (TextView) dialogLayout.findViewById(R.id.audio_channel_cancel);
        audio_channel_ok = (TextView) dialogLayout.findViewById(R.id.audio_channel_ok);

        mTrackSelectAdapter = new TrackSelectAdapter(context);
        // Rows come from the video's initAudioList; a row's position is the value stored as the
        // track index and sent under DATA_KEY_AUDIO_TRACK.
        mTrackSelectAdapter.setData(mDataVideo.initAudioList());
        track_select_list.setAdapter(mTrackSelectAdapter);

        track_select_list.setOnItemClickListener(mOnItemClickListener);

        audio_track_title.setOnClickListener(this);
        audio_channel_title.setOnClickListener(this);
        audio_channel_left_only.setOnClickListener(this);
        audio_channel_binaural.setOnClickListener(this);
        audio_channel_right_only.setOnClickListener(this);
        audio_channel_cancel.setOnClickListener(this);
        audio_channel_ok.setOnClickListener(this);

        // With the track tab allowed, the dialog opens on the track list; otherwise it opens
        // straight on the channel panel with the current flags highlighted.
        if (isShowTrack) {
            isAudioTrack(true);
        } else {
            audio_track_title.setVisibility(View.GONE);
            track_select_list.setVisibility(View.GONE);
            audio_channel_title.setVisibility(View.VISIBLE);
            audio_channel_title.setClickable(false);
            channel_select_list.setVisibility(View.VISIBLE);
            changeButtonBackground();
        }
    }
    /**
     * Puts only what changed into the map: the origin track if the index moved, and both origin
     * channel flags if either flag moved. Example: opened on track 0 with both channels, user
     * picked track 2 and left-only; the map gets track 0, left true, right true. If nothing
     * changed, onAction is still called, with an empty map.
     */
    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            if (dialogActionListener != null) {
                HashMap<String, Object> resMap = new HashMap<String, Object>();
                //返回声道音轨选择信息
                if (originTrackSelectedIndex != soundTrackSelectedIndex) {
                    resMap.put(DATA_KEY_AUDIO_TRACK, originTrackSelectedIndex);
                }
                // On booleans ^ is true when the two differ, so this asks whether either channel
                // flag changed since the dialog opened.
                if (originLeftChannelEnable ^ leftChannelEnable || originRightChannelEnable ^ rightChannelEnable) {
                    resMap.put(DATA_KEY_LEFT_CHANNEL_ENABLED, originLeftChannelEnable);
                    resMap.put(DATA_KEY_RIGHT_CHANNEL_ENABLED, originRightChannelEnable);
                }
                dialogActionListener.onAction(DIALOG_ID_AUDIOCHANNEL_TRACK, ACTION_ID_CANCEL, resMap);
            }
        }
    };

    /**
     * Tapping the row that is already selected does nothing, so no repeated OK event is sent;
     * otherwise the highlight moves and the new position is reported at once.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        //音轨列表
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            if (soundTrackSelectedIndex != pos) {
                soundTrackSelectedIndex = pos;
                mTrackSelectAdapter.setSelectIndex(pos);
                if (dialogActionListener != null) {
                    HashMap<String, Object> resMap = new HashMap<String, Object>();
                    resMap.put(DATA_KEY_AUDIO_TRACK, soundTrackSelectedIndex);
                    dialogActionListener.onAction(DIALOG_ID_AUDIOCHANNEL_TRACK, ACTION_ID_OK, resMap);
                }
            }
        }
    };

    /**
     * Switches tabs: true shows the track list, false the channel panel, and the title colours
     * swap to mark the active one. Each call with true also logs the event_key_button_tracks
     * custom event, including the one from initViews.
     */
    public void isAudioTrack(boolean isTrack) {
        if (isTrack) {
            LocalDataLib.getInstance(context).addCustomEvent("event_key_button_tracks", 1, 0);
            audio_track_title.setBackgroundColor(context.getResources().getColor(R.color.main_color));
            audio_channel_title.setBackgroundColor(context.getResources().getColor(
                    R.color.player_dialog_bg_color));
            audio_track_title.setTextColor(context.getResources().getColor(R.color.black));
            audio_channel_title.setTextColor(context.getResources().getColor(R.color.white));
            track_select_list.setVisibility(View.VISIBLE);
            channel_select_list.setVisibility(View.GONE);
            // Syncs the adapter, whose selectIndex starts at 0, with the current track index
            // before the list is seen.
            mTrackSelectAdapter.setSelectIndex(soundTrackSelectedIndex);
        } else {
            audio_channel_title.setBackgroundColor(context.getResources().getColor(R.color.main_color));
            audio_track_title.setBackgroundColor(context.getResources().getColor(
                    R.color.player_dialog_bg_color));
            audio_channel_title.setTextColor(context.getResources().getColor(R.color.black));
            audio_track_title.setTextColor(context.getResources().getColor(R.color.white));
            track_select_list.setVisibility(View.GONE);
            channel_select_list.setVisibility(View.VISIBLE);
            changeButtonBackground();
        }
    }

    @Override
    public void showDialog() {
        // Views are rebuilt on each call and styled from the current fields, not the origin ones.
        initViews();
        dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(dialogLayout);
        if (cancelable) {
            dialog.setCancelable(true);
        }
        // Touching outside cancels through onCancelListener and so reverts changes; the OK text
        // button instead calls dismiss, which keeps them.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(onCancelListener);
        setDialogSize();
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v == audio_track_title) {
            isAudioTrack(true);
        } else if (v == audio_channel_title) {
            isAudioTrack(false);
        } else if (v == audio_channel_left_only) {
            // Each channel button sets both flags, refreshes the icons, then reports the new pair
            // as an OK action.
            leftChannelEnable = true;
            rightChannelEnable = false;
            changeButtonBackground();
            changeAudioChannel();
        } else if (v == audio_channel_binaural) {
            leftChannelEnable = true;
            rightChannelEnable = true;
            changeButtonBackground();
            changeAudioChannel();
        } else if (v == audio_channel_right_only) {
            leftChannelEnable = false;
            rightChannelEnable = true;
            changeButtonBackground();
            changeAudioChannel();
        } else if (v == audio_channel_cancel) {
            cancelDialog();
        } else if (v == audio_channel_ok) {
            // dismiss does not fire the cancel listener, so the changes already reported stay in
            // effect.
            dialog.dismiss();
        }

    }

    /**
     * Sends both current flags together, so the receiver always gets a full left/right pair.
     */
    void changeAudioChannel() {
        if (dialogActionListener != null) {
            HashMap<String, Object> resMap = new HashMap<String, Object>();
            resMap.put(DATA_KEY_LEFT_CHANNEL_ENABLED, leftChannelEnable);
            resMap.put(DATA_KEY_RIGHT_CHANNEL_ENABLED, rightChannelEnable);
            dialogActionListener.onAction(DIALOG_ID_AUDIOCHANNEL_TRACK, ACTION_ID_OK, resMap);
        }
    }

    /**
     * Single-choice adapter: the row at selectIndex is drawn checked with highlighted text, every
     * other row unchecked in white.
     */
    class TrackSelectAdapter extends MoboBaseAdapter<String> {
        int selectIndex = 0;

        public TrackSelectAdapter(Context con) {
            super(con);
        }

        /**
         * notifyDataSetChanged makes the ListView redraw its rows so the check mark follows the
         * new index.
         */
        public void setSelectIndex(int i) {
            selectIndex = i;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int pos, View convertview, ViewGroup parent) {
            LinearLayout holder = (LinearLayout) LayoutInflater.from(context).inflate(
                    R.layout.adp_select_subtitle, null);
            CheckBox cb = (CheckBox) holder.findViewById(R.id.subtitle_select);
            TextView title = (TextView) holder.findViewById(R.id.subtitle_title);
            String track = getItem(pos);

            cb.setButtonDrawable(context.getResources().getDrawable(
                    R.drawable.play_subtitles_download_select));
            // The checkbox only shows state; turning off focus and clicks lets taps reach the row,
            // so the ListView's item click listener fires.
            cb.setFocusable(false);
            cb.setClickable(false);

            title.setText(track);

            if (selectIndex == pos) {
                title.setTextColor(context.getResources().getColor(R.color.subtitle_select_yellow));
                cb.setChecked(true);
            } else {
                title.setTextColor(context.getResources().getColor(R.color.white));
                cb.setChecked(false);
            }

            return holder;
        }
    }

    /**
     * Highlights one button from the current flags: both true selects binaural, else left-only if
     * left is set, else right-only if right is set. If both are false, only the binaural icon is
     * reset and the other two buttons keep their previous look.
     */
    void changeButtonBackground() {
        if (leftChannelEnable && rightChannelEnable) {
            audio_channel_binaural.setCompoundDrawables(null, null, null, both_s);
            audio_channel_left_only.setCompoundDrawables(null, null, null, left_n);
            audio_channel_right_only.setCompoundDrawables(null, null, null, right_n);
            audio_channel_left_only.setTextColor(context.getResources().getColor(R.color.white));
            audio_channel_right_only.setTextColor(context.getResources().getColor(R.color.white));
            audio_channel_binaural.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            audio_channel_binaural.setCompoundDrawables(null, null, null, both_n);
            if (leftChannelEnable) {
                audio_channel_left_only.setCompoundDrawables(null, null, null, left_s);
                audio_channel_right_only.setCompoundDrawables(null, null, null, right_n);
                audio_channel_left_only.setTextColor(context.getResources().getColor(R.color.main_color));
                audio_channel_right_only.setTextColor(context.getResources().getColor(R.color.white));
                audio_channel_binaural.setTextColor(context.getResources().getColor(R.color.white));
            } else if (rightChannelEnable) {
                audio_channel_right_only.setCompoundDrawables(null, null, null, right_s);
                audio_channel_left_only.setCompoundDrawables(null, null, null, left_n);
                audio_channel_left_only.setTextColor(context.getResources().getColor(R.color.white));
                audio_channel_right_only.setTextColor(context.getResources().getColor(R.color.main_color));
                audio_channel_binaural.setTextColor(context.getResources().getColor(R.color.white));
            }
        }
    }
}
