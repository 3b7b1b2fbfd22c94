/*
 * Builds one row per BtData for a download list, turning the task's numeric downloadStatus into
 * status text, colours, a speed label, a size label and a progress bar. The row's menu and play
 * buttons carry the BtData as their view tag and share one click listener. The menu button opens
 * BottomMenuActivity for a result through the hosting BtDownloadActivity. The play button looks in
 * the task's save directory for the first media file and opens it in ActivityPlayerNormal once
 * enough has been downloaded.
 */
package com.talrolio.android.nil.sec.BtDownload;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.sec.ui.activity.BottomMenuActivity;
import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.android.nil.ui.view.MySeekBar;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;

import java.io.File;

public class BtDownloadAdapter extends MoboBaseAdapter<BtData> {
    boolean isDownloadingList = false;

    public BtDownloadAdapter(Context context, boolean isDownloadingList) {
        super(context);
        this.isDownloadingList = isDownloadingList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so every view below
        // is set from scratch for each position.
        View v = LayoutInflater.from(mContext).inflate(R.layout.adp_bt_task, null);

        BtData data = dataList.get(position);

        ImageView bt_menu = (ImageView) v.findViewById(R.id.bt_menu);

        TextView bt_download_status = (TextView) v.findViewById(R.id.bt_download_status);
        TextView bt_download_name = (TextView) v.findViewById(R.id.bt_download_name);
        TextView bt_download_size = (TextView) v.findViewById(R.id.bt_download_size);
        TextView bt_download_speed = (TextView) v.findViewById(R.id.bt_download_speed);

        ImageView bt_play = (ImageView) v.findViewById(R.id.bt_play);

        MySeekBar bt_download_progress = (MySeekBar) v.findViewById(R.id.bt_download_progress);
        bt_download_progress.setPadding(0, 0, 0, 0);

        // The row and both buttons get the same BtData so the click listener can find the task
        // from whichever view was clicked.
        v.setTag(data);

        bt_menu.requestFocus();
        bt_menu.setTag(data);
        bt_menu.setOnClickListener(onClickListener);

        // A task with no fileName yet shows the unknown label; the parsing branch below overwrites
        // the name again.
        bt_download_name.setText(data.fileName == null ? mContext.getString(R.string.bt_download_unknown) : data.fileName);
        bt_download_status.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
        // Speed starts INVISIBLE, which keeps its space in the row; statuses 8 and 6 switch it to
        // GONE so the row closes up.
        bt_download_speed.setVisibility(View.INVISIBLE);
        if (data.downloadStatus == 3) { // downloading
            bt_download_speed.setText(data.speed + "/s");
            bt_download_status.setText(mContext.getString(R.string.bt_download_status_downloading));
            bt_download_speed.setTextColor(mContext.getResources().getColor(R.color.main_color));
            bt_download_status.setTextColor(mContext.getResources().getColor(R.color.main_color));
        } else if (data.downloadStatus == 4) { // pause
            bt_download_speed.setText("0b/s");
            bt_download_status.setText(mContext.getString(R.string.bt_download_status_paused));
            bt_download_speed.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
            bt_download_status.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
        } else if (data.downloadStatus == 1 || data.downloadStatus == 2) { // parsing
            bt_download_speed.setText("0b/s");
            bt_download_status.setText(mContext.getString(R.string.bt_download_status_parsing));
            bt_download_name.setText(mContext.getString(R.string.bt_download_status_parsing));
            bt_download_speed.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
            bt_download_status.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
        } else if (data.downloadStatus == 5) { // stopped
            bt_download_speed.setText("0b/s");
            bt_download_status.setText(mContext.getString(R.string.bt_download_status_stoppped));
            bt_download_speed.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
            bt_download_status.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
        } else if (data.downloadStatus == 7) { // invalid
            bt_download_speed.setText("0b/s");
            bt_download_status.setText(mContext.getString(R.string.bt_download_status_stoppped));
            bt_download_speed.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
            bt_download_status.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
        } else if (data.downloadStatus == 8) { // invalid
            bt_download_speed.setVisibility(View.GONE);
            bt_download_speed.setText("0b/s");
            bt_download_status.setText(mContext.getString(R.string.bt_download_parsed_failed));
            bt_download_speed.setTextColor(mContext.getResources().getColor(R.color.player_dialog_text_color));
            bt_download_status.setTextColor(mContext.getResources().getColor(R.color.streaming_text_color_red));
        }

        // Status 6 is handled apart from the chain above, which sets nothing for it: a downloaded
        // task shows only its total size, with speed, status and progress bar removed.
        if (data.downloadStatus == 6) { // downloaded
            bt_download_speed.setVisibility(View.GONE);
            bt_download_status.setVisibility(View.GONE);
            bt_download_size.setText(data.fileSizeText);
            bt_download_progress.setVisibility(View.GONE);
        } else {
            // Other statuses show the preformatted "finished / total" texts, e.g. "120 MB / 700
            // MB"; status 8 shows the invalid-resource label instead.
            if (data.downloadStatus == 8) {
                bt_download_size.setText(mContext.getString(R.string.bt_download_invalid_resource));
            } else {
                bt_download_size.setText(data.finishedSizeText + " / " + data.fileSizeText);
            }
            bt_download_progress.setMax(100);
            // progress is the 0 to 100 percentage computed in the service's onStreamProgress, cast
            // to int for the bar.
            bt_download_progress.setProgress((int) data.progress);
        }

        bt_play.setTag(data);
        bt_play.setOnClickListener(onClickListener);
        return v;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag set in getView gives the task, and the clicked view's id decides the action.
            final BtData data = (BtData) v.getTag();
            if (data != null) {
                if (v.getId() == R.id.bt_menu) {
                    Intent intent = new Intent(mContext, BottomMenuActivity.class);
                    // The task travels as an extra, and the result comes back to
                    // BtDownloadActivity under request code 112; the cast requires the adapter to
                    // have been built with that activity as its context.
                    intent.putExtra("data_key", data);
                    ((BtDownloadActivity) mContext).startActivityForResult(intent, 112);
                } else if (v.getId() == R.id.bt_play) {
                    // Play is refused unless a media file exists in the save directory, progress
                    // is at least 1 percent and at least 10 MB (10 × 1024 × 1024 = 10,485,760
                    // bytes) has been downloaded; getVideoPath runs a second time below to fill
                    // the intent.
                    if (getVideoPath(data.savePath) == null || data.progress < 1 || data.finishedSize < 1024 * 1024 * 10) {
                        Toast.makeText(mContext, mContext.getString(R.string.bt_play_too_small), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(mContext, ActivityPlayerNormal.class);
                    intent.putExtra("KEY_VIDEO_PATH", getVideoPath(data.savePath));
                    mContext.startActivity(intent);
                }
            }
        }
    };

    /**
     * Returns the first direct child of dirPath that LocalDecodeModelLib reports as media, in the
     * order listFiles gives; subdirectories are not searched. Returns null for a null path, a path
     * that is not a directory, a listing that fails, or a folder with no media.
     */
    public String getVideoPath(String dirPath) {
        if (dirPath != null) {
            File f = new File(dirPath);
            if (f != null && f.isDirectory()) {
                File[] child = f.listFiles();
                if (child != null) {
                    for (File cf : child) {
                        if (LocalDecodeModelLib.getInstance(mContext).checkIsMedia(cf.getAbsolutePath())) {
                            return cf.getAbsolutePath();
                        }
                    }
                }
            }
        }
        return null;
    }
}
