package com.talrolio.android.nil.noplug;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talrolio.android.nil.noplug.lib.OperationLog;
import com.talrolio.android.nil.noplug.library.MediaLibrary;
import com.talrolio.android.nil.sec.utils.GlobalUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The older version's main screen: the videos of the media library, a tap plays one in
 * SystemPlayer and the next one follows when the player asks for it. With an empty library it
 * first scans the storage (ThumbCreateActivity).
 */
public class MainActivity extends BaseActivity {

	public static final int requestCode_help = 101;
	public static final int requestCode_getLib = 102;
	public static final int requestCode_scan = 103;
	/** Name of the native decoder library in use. */
	public static String libName = null;
	/** Whether a video opens filling the screen rather than at its own proportion. */
	public static boolean full_screen_play = false;
	/** Plays of this run, each with its start and end position. */
	public static OperationLog mOperationLog = new OperationLog();

	ListView listView;
	ArrayList<String> paths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = new ListView(this);
		setContentView(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Global.teleplayList = new ArrayList<String>(paths);
				Global.currentIndex = position;
				SystemPlayer.startPlayer(MainActivity.this, 0, paths.get(position));
			}
		});
		if (MediaLibrary.mediaHashMap == null) {
			MediaLibrary.mediaHashMap = MediaLibrary.readMediaMapInfo(this);
		}
		if (MediaLibrary.mediaHashMap.isEmpty()) {
			startActivityForResult(new Intent(this, ThumbCreateActivity.class), requestCode_scan);
		}
		showList();
	}

	void showList() {
		paths = new ArrayList<String>(MediaLibrary.mediaHashMap.keySet());
		Collections.sort(paths);
		ArrayList<String> names = new ArrayList<String>();
		for (String path : paths) {
			names.add(MediaLibrary.mediaHashMap.get(path).fileName);
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		showList();
		if (requestCode == 9515 && data != null && data.getBooleanExtra("next", false)
				&& Global.currentIndex < Global.teleplayList.size()) {
			SystemPlayer.startPlayer(this, 0, Global.teleplayList.get(Global.currentIndex));
		}
	}

	public static Bitmap resetBitmap(Context context, String path) {
		return Global.getBitmap(path);
	}

	public static String formatFileSize(long fileSize) {
		return GlobalUtils.formatFileSize(fileSize);
	}

	public static String formatTime(long ms) {
		return GlobalUtils.playtime2Display(ms);
	}
}
