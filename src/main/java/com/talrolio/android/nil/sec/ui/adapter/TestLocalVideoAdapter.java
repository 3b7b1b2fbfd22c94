/*
 * Shows DataVideo entries as rows with the file name and a summary line. Music files show only
 * their byte size. Other files show resolution, audio track count, subtitle count and byte size.
 * contentView is never reused, so every call inflates a new row, and each row's tag holds its
 * DataVideo.
 */
package com.talrolio.android.nil.sec.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;

public class TestLocalVideoAdapter extends MoboBaseAdapter<DataVideo> {

	public TestLocalVideoAdapter(Context con) {
		super(con);
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		// Reads dataList directly, so position must be a valid index into it.
		DataVideo data = dataList.get(position);
		LinearLayout layout1 = (LinearLayout) LayoutInflater
				.from(mContext).inflate(R.layout.adp_test_list, null);
		TextView list_video_name = (TextView) layout1
				.findViewById(R.id.list_video_name);
		TextView list_video_info = (TextView) layout1
				.findViewById(R.id.list_video_info);
		list_video_name.setText(data.fileName);
		// The summary depends on the full path. A video at 1280x720 with 2 audio tracks, 1
		// subtitle and 5000 bytes shows "1280x720---音轨：2---字幕：1---5000byte".
		if (LocalDecodeModelLib.checkIsMusic(data.filefullpath)) {
			list_video_info.setText(data.fileSize + "byte");
		} else {
			list_video_info.setText(data.resolution + "---音轨："
					+ data.audioInfoList.size() + "---字幕："
					+ data.subtitleList.size() + "---" + data.fileSize
					+ "byte");
		}
		layout1.setTag(data);
		return layout1;
	}

}
