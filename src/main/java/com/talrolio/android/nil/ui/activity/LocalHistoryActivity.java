/*
 * Lists the recorded play history and starts the player on a tapped entry. onCreate wires the
 * list, its empty view and the back button once, while onResume reloads the list each time the
 * screen returns, so videos played meanwhile appear. The tap handler sends the whole current list
 * as paths plus the tapped index.
 */
package com.talrolio.android.nil.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.ui.adapter.LocalVideoListAdapter;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;

/**
 * The play history: the videos played last, newest first, as the player records them. A tap plays
 * the history from that video.
 */
public class LocalHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	LocalVideoListAdapter localVideoListAdapter;
	/**
	 * Starts empty so a tap before the first load still finds a list; replaced on every resume,
	 * and its order is the row order the tap handler relies on.
	 */
	ArrayList<DataVideo> historyList = new ArrayList<DataVideo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_history);
		((TextView) findViewById(R.id.title)).setText(R.string.local_menu_item_history);
		findViewById(R.id.back).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.local_history_list);
		listView.setEmptyView(findViewById(R.id.local_history_empty));
		localVideoListAdapter = new LocalVideoListAdapter(this);
		listView.setAdapter(localVideoListAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LocalDataManager localDataManager = LocalDataManager.getInstance(this);
		ArrayList<String> pathList = localDataManager.getDataGlobalSetting().getLastPlayedVideoPathList();
		// A null path list is swapped for an empty one so getDataVideoListOf always gets a list.
		historyList = localDataManager.getDataVideoListOf(this, pathList == null ? new ArrayList<String>() : pathList);
		localVideoListAdapter.setData(historyList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ActivityPlayerNormal.class);
		// Row positions match indices in historyList, so the player gets the same order and starts
		// at the tapped video; e.g. tapping the third row sends index 2.
		intent.putExtra("KEY_VIDEO_PATH_ARRAYLIST", LocalDataManager.getInstance(this).getPathListOf(historyList));
		intent.putExtra("KEY_VIDEO_LIST_INDEX", position);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered for clicks, so any click closes the screen.
		finish();
	}
}
