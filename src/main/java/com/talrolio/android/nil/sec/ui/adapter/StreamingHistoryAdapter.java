/*
 * Shows MoboBaseAdapter's entries through one row layout, reading them in reverse for URLs and in
 * stored order for searches. setSearchHistory switches the mode and redraws. Each row carries its
 * entry as its tag, so click handlers need not repeat the index mapping.
 */
package com.talrolio.android.nil.sec.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrolio.android.nil.sec.data.DataStreamingHistory;
import com.talrolio.moboplayer_release.R;

/**
 * History rows: stream URLs newest first, or search texts as stored (their list reads rows by
 * position) with a history mark. Each row's tag is its entry.
 */
public class StreamingHistoryAdapter extends MoboBaseAdapter<DataStreamingHistory> {
	boolean isSearchHistory;

	public StreamingHistoryAdapter(Context context) {
		super(context);
	}

	public void setSearchHistory(boolean isSearchHistory) {
		this.isSearchHistory = isSearchHistory;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adp_streaming_history, parent, false);
		}
		// Reverse index for URLs: with 5 entries, position 0 shows entry 4, the last one stored.
		DataStreamingHistory data = getItem(isSearchHistory ? position : getCount() - 1 - position);
		TextView text = (TextView) convertView.findViewById(R.id.adp_streaming_history_text);
		text.setText(data.getUrl());
		// 0 clears the icon, which matters when a recycled row last showed a search entry.
		text.setCompoundDrawablesWithIntrinsicBounds(isSearchHistory ? android.R.drawable.ic_menu_recent_history : 0, 0, 0, 0);
		convertView.setTag(data);
		return convertView;
	}
}
