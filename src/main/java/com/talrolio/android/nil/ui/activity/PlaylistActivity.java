/*
 * Shows the M3U playlists kept in a hidden folder on external storage, lets the user open one and
 * play its videos, and lets the user delete a playlist or one entry. initData reads each .m3u file
 * that getSystemPlayList finds and resolves every listed path through LocalDataManager. It keeps
 * only videos whose folder is known and not hidden, filling m3uList for the upper list and
 * videoMap for the lower one. The two ListViews share one click listener and one long-click
 * listener, which tell them apart by parent, and only one list is visible at a time. A long click
 * stores its target and a level in fields, and the delete dialog's listener reads them once the
 * user confirms.
 */
package com.talrolio.android.nil.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.entrance.PlayListManager;
import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.DataPlaylist;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.ui.activity.ActivityPlayerNormal;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.ui.adapter.LocalVideoListAdapter;
import com.talrolio.android.nil.ui.adapter.PlaylistAdapter;
import com.talrolio.android.nil.ui.view.DialogDelete;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PlaylistActivity extends BaseActivity {

	ImageView back;
	ImageView search;
	ImageView menu;

	TextView title;

	View header_edit;
	View title_bar;

	PlaylistAdapter playlistAdapter;
	LocalVideoListAdapter localVideoListAdapter;

	ListView play_list_m3u_list;
	ListView play_list_vodeo_list;

	/**
	 * Rows for the upper list, rebuilt from disk by initData and handed to playlistAdapter.
	 */
	ArrayList<DataPlaylist> m3uList = new ArrayList<DataPlaylist>();
	/**
	 * Videos of each playlist, keyed by the playlist's full file path, the same value as
	 * DataPlaylist.path, so a clicked row can find its entries.
	 */
	HashMap<String, ArrayList<DataVideo>> videoMap = new HashMap<String, ArrayList<DataVideo>>();
	DialogDelete dialogDelete;

	/**
	 * Playlist last clicked or long-clicked; when a video is deleted it also names the file the
	 * entry is removed from.
	 */
	DataPlaylist dataPlaylist;
	DataVideo dataVideo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData runs first because initViews hands m3uList to the adapter; initViews also
		// creates localVideoListAdapter, which onResume needs.
		initData();
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the video rows when the user comes back, for example from the player.
		localVideoListAdapter.notifyDataSetChanged();
	}

	void initViews() {
		setContentView(R.layout.activity_playlist);
		header_edit = this.findViewById(R.id.header_edit);
		title_bar = this.findViewById(R.id.title_bar);
		back = (ImageView) this.findViewById(R.id.back);
		search = (ImageView) this.findViewById(R.id.search);
		menu = (ImageView) this.findViewById(R.id.menu);
		title = (TextView) findViewById(R.id.title);
		play_list_m3u_list = (ListView) this
				.findViewById(R.id.play_list_m3u_list);
		play_list_vodeo_list = (ListView) this
				.findViewById(R.id.play_list_vodeo_list);

		play_list_m3u_list.setOnItemClickListener(onItemClickListener);
		play_list_vodeo_list.setOnItemClickListener(onItemClickListener);
		play_list_m3u_list.setOnItemLongClickListener(onItemLongClickListener);
		play_list_vodeo_list.setOnItemLongClickListener(onItemLongClickListener);

		playlistAdapter = new PlaylistAdapter(this);
		play_list_m3u_list.setAdapter(playlistAdapter);
		playlistAdapter.setData(m3uList);

		localVideoListAdapter = new LocalVideoListAdapter(this);
		play_list_vodeo_list.setAdapter(localVideoListAdapter);

		back.setVisibility(View.VISIBLE);
		menu.setVisibility(View.GONE);
		search.setVisibility(View.GONE);

		search.setImageResource(R.drawable.list_meun_btn_add_list);

		search.setOnClickListener(onClickListener);
		back.setOnClickListener(onClickListener);
		title.setText(R.string.play_list_title);
	}

	/**
	 * Reports whether storage is usable, not a size: 1 when mounted read-write or read-only, -1
	 * when removed or in any other state.
	 */
	static public int getStorageCardRemainingSize() {
		String sdcard_state = Environment.getExternalStorageState();
		int intCardState = -1;
		if (sdcard_state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			intCardState = 1;
		} else if (sdcard_state.equals(Environment.MEDIA_MOUNTED)) {
			intCardState = 1;
		} else if (sdcard_state.equals(Environment.MEDIA_REMOVED)) {
			intCardState = -1;
		}
		return intCardState;
	}

	public static String getRootPath(Context context) {
		// Without storage the user sees a short toast and the caller gets null instead of a path.
		if (getStorageCardRemainingSize() < 0) {
			Toast.makeText(context,
					context.getResources().getString(R.string.no_sdcard),
					Toast.LENGTH_SHORT).show();
			return null;
		}
		// For example, an external root of /sdcard gives /sdcard/.mobo/playlist.
		String m3uPath = Environment.getExternalStorageDirectory()
				+ File.separator + ".mobo" + File.separator + "playlist";
		return m3uPath;
	}

	public static ArrayList<String> getSystemPlayList(Context context) {
		ArrayList<String> list = new ArrayList<String>();
		String rootPath = getRootPath(context);
		// Missing storage yields an empty list, while an unreadable folder yields null, which
		// initData turns into an empty list.
		if (rootPath == null) {
			return list;
		}
		File playlistRootPath = new File(rootPath);
		if (playlistRootPath.exists()) {
			File[] files = playlistRootPath.listFiles();
			if (files == null) {
				return null;
			}
			for (File file : files) {
				if (file.isFile()) {
					if (file.getName().endsWith(".m3u")) { // 是M3U文件
						list.add(file.getPath());
					}
				}
			}
		}
		// 如果播放群查找不到一个文件，那么创建一个
		if (list.size() == 0) {
			// For other callers, a missing folder or a folder with no .m3u file still yields one
			// playlist, default.m3u, created on disk; this activity shows an empty list instead.
			if (context.getClass() != PlaylistActivity.class) { // 所有曲目列表页不能再这里初始化M3U
				PlayListManager.createM3U("default", "", context);
				list.add(getRootPath(context) + File.separator + "default.m3u");
			}
		}
		return list;
	}

	void initData() {
		// initData runs again after an entry is deleted, so the rows are cleared first; videoMap
		// entries are replaced path by path.
		m3uList.clear();
		ArrayList<String> m3uSystemPath = getSystemPlayList(this);
		if (m3uSystemPath == null) {
			m3uSystemPath = new ArrayList<String>();
		}
		for (String m3uPath : m3uSystemPath) {
			ArrayList<DataVideo> videos = new ArrayList<DataVideo>();
			ArrayList<String> videoPaths = PlayListManager.openM3U(m3uPath);
			for (String videoPath : videoPaths) {
				// 查找数据文件夹是否是隐藏的
				DataVideo dataVideo = LocalDataManager.getInstance(this)
						.getDataVideo(videoPath);
				if (dataVideo != null) {
					// The folder is the path up to the last slash, so /sdcard/Movies/a.mp4 is
					// checked against /sdcard/Movies; a video is dropped if LocalDataManager knows
					// neither the file nor its folder, or if the folder is hidden.
					String dataFolderPath = dataVideo.filefullpath.substring(0,
							dataVideo.filefullpath.lastIndexOf("/"));
					DataFolder dataFolder = LocalDataManager.getInstance(this)
							.getDataFolder(dataFolderPath);
					if (dataFolder != null && !dataFolder.isHiden())
						videos.add(dataVideo);
				}

			}
			videoMap.put(m3uPath, videos);
			DataPlaylist dataPlaylist = new DataPlaylist();
			dataPlaylist.path = m3uPath;
			// The shown name keeps the extension: /sdcard/.mobo/playlist/default.m3u gives
			// default.m3u, and three kept videos give info "3 " plus the video unit string.
			if (m3uPath.contains("/")) {
				m3uPath = m3uPath.substring(m3uPath.lastIndexOf("/") + 1);
			}
			dataPlaylist.name = m3uPath;
			dataPlaylist.info = videos.size() + " "
					+ getString(R.string.video_unit);
			m3uList.add(dataPlaylist);
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only back reacts; the search button is hidden and its clicks are ignored.
			if (v != search && v == back) {
				finish();
			}
		}
	};

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (play_list_m3u_list == parent) {
				// The row's tag carries its DataPlaylist, so PlaylistAdapter must set it on each
				// row view.
				dataPlaylist = (DataPlaylist) view.getTag();
				play_list_m3u_list.setVisibility(View.GONE);
				play_list_vodeo_list.setVisibility(View.VISIBLE);
				// Swapping the lists here is undone by onKeyDown when back is pressed.
				ArrayList<DataVideo> list = videoMap.get(dataPlaylist.path);
				localVideoListAdapter.setData(list);
			} else if (parent == play_list_vodeo_list) {
				// Passes the whole shown list so the player can move between entries, starting at
				// the tapped position.
				playVideo(localVideoListAdapter.getDataList(), position);
			}
		}
	};

	AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// A new dialog is made on each long click; the target and longClickedLevel go into
			// fields because the dialog answers later through dialogActionListener.
			dialogDelete = new DialogDelete(PlaylistActivity.this);
			dialogDelete.setDialogActionListener(dialogActionListener);
			String message = null;
			if (play_list_m3u_list == parent) {
				dataPlaylist = (DataPlaylist) view.getTag();
				longClickedLevel = 0;
				message = getString(R.string.play_list_delete_list);
			} else {
				// A video can only be long-clicked after a playlist was opened, so dataPlaylist
				// still holds the playlist this entry belongs to.
				dataVideo = localVideoListAdapter
						.getItem(position);
				longClickedLevel = 1;
				message = getString(R.string.play_list_delete_list_item);
			}
			dialogDelete.setMessage(message);
			dialogDelete.showDialog();
			return true;
		}
	};

	/**
	 * Read by the dialog listener to choose between deleting a whole playlist file and removing
	 * one entry from it.
	 */
	int longClickedLevel = 0; // 0-m3u列表；1-视频条目

	DialogLibBase.DialogActionListener dialogActionListener = new DialogLibBase.DialogActionListener() {

		@Override
		public void onAction(int dialogid, int actionId,
				HashMap<String, Object> map) {

			// Only ACTION_ID_OK deletes; any other action leaves everything unchanged.
			if (actionId == DialogLibBase.ACTION_ID_OK) {
				if (longClickedLevel == 0) {
					PlayListManager.deleteM3U(dataPlaylist.path); // 删除记录
					playlistAdapter.deleteData(dataPlaylist); // 删除界面条目
				} else if (longClickedLevel == 1) {
					// 从列表删除该曲目
					PlayListManager.delFromM3U(dataVideo.filefullpath,
							dataPlaylist.path);
					localVideoListAdapter.deleteData(dataVideo); // 删除列表条目
					// Rebuilding from disk refreshes the playlist's count text; the open video
					// list was already trimmed by deleteData.
					initData(); // 刷新播放列表的内容
					playlistAdapter.setData(m3uList);
				}
			}
		}
	};

	void playVideo(ArrayList<DataVideo> array, int index) {
		// 播放列表中指定位置的视频
		ArrayList<String> paths = new ArrayList<String>();
		// The player gets plain paths in list order, along with the start index, under these two
		// extra keys.
		for (DataVideo video : array) {
			paths.add(video.filefullpath);
		}
		Intent intent = new Intent(this, ActivityPlayerNormal.class);
		intent.putExtra("KEY_VIDEO_LIST_INDEX", index);
		intent.putExtra("KEY_VIDEO_PATH_ARRAYLIST", paths);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// While the video list is visible, back returns to the playlists and is consumed instead
		// of closing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& play_list_vodeo_list.isShown()) {
			play_list_vodeo_list.setVisibility(View.GONE);
			play_list_m3u_list.setVisibility(View.VISIBLE);
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

}
