/*
 * Lists playlists in the folder row layout with a fixed playlist icon, the name minus any ".m3u"
 * ending, and the playlist's info as detail text.
 */
package com.talrolio.android.nil.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talrolio.android.nil.entrance.MarqueeText;
import com.talrolio.android.nil.sec.data.DataPlaylist;
import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.moboplayer_release.R;

public class PlaylistAdapter extends MoboBaseAdapter<DataPlaylist>{
	public PlaylistAdapter(Context con){
		super(con);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataPlaylist dp = getItem(position);
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.media_folder_list_item, null);
		}
		ImageView media_file_thumb1 = (ImageView)convertView.findViewById(R.id.media_file_thumb1);
		// The casts require the folder layout's name and detail views to be MarqueeText.
		MarqueeText media_folder_name = (MarqueeText)convertView.findViewById(R.id.media_folder_name);
		MarqueeText media_folder_detail = (MarqueeText)convertView.findViewById(R.id.media_folder_detail);
		media_file_thumb1.setBackgroundResource(R.drawable.list_icon_play_list_n);
		String text = dp.name;
		// Case-sensitive: "road.m3u" shows as "road", while "road.M3U" stays unchanged.
		if(text != null && text.endsWith(".m3u")){
			text = text.substring(0, text.lastIndexOf(".m3u"));
		}
		media_folder_name.setText(text);
		media_folder_detail.setText(dp.info);
		// The tag carries the DataPlaylist, so code holding the row can reach its playlist without
		// a position lookup.
		convertView.setTag(dp);
		return convertView;
	}
}
