/*
 * Lets the user pick a destination playlist for a set of media file paths, either one of the
 * existing system playlists shown as single-choice rows or a new playlist named in the edit box.
 * The constructors and initSetList gather the paths to add into addPathList, while pathList holds
 * the existing playlists. showDialog builds the views and row data. The click, item-click and
 * checked-change handlers then move the selection between the rows and the new-list box, so
 * picking one clears the other. OK writes every queued path to the chosen playlist file and
 * reports that playlist's path.
 */
package com.talrolio.android.nil.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.entrance.PlayListManager;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.android.nil.sec.ui.view.DialogLibBase;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.PlaylistActivity;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adds queued file paths either to an existing system playlist or to a new one named in the edit
 * box. OK reports DIALOG_ID_ADD_TO_PLAYLIST with ACTION_ID_OK and "dst_list"; cancel reports DIALOG_ID_ADD_TO_PLAYLIST with ACTION_ID_CANCEL.
 */
public class DialogAddToPlaylist extends DialogLibBase implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	public static final String DATA_KEY_PLAYLIST_PATH = "DATA_KEY_PLAYLIST_PATH";
	LinearLayout dialogLayout;
	EditText dialog_add_edit;
	CheckBox dialog_add_checkbox_new;
	ListView dialog_add_exist_list;
	PlayListAdapter playListAdapter;
	TextView dialog_add_cancel, dialog_add_ok;
	/**
	 * Paths of the existing system playlists, one row each; never null after either constructor
	 * runs.
	 */
	ArrayList<String> pathList = new ArrayList<String>();
	/**
	 * File paths to add, in order; entries are only appended, so duplicates are kept.
	 */
	ArrayList<String> addPathList = new ArrayList<String>();

	/**
	 * Used when the paths are supplied later through initSetList; nothing is queued yet.
	 */
	public DialogAddToPlaylist(Context con) {
		context = con;
		// A null result is replaced by an empty list so initViews can loop over it without a
		// check.
		pathList = PlaylistActivity.getSystemPlayList(con);
		if (pathList == null)
			pathList = new ArrayList<String>();
	}

	/**
	 * Queues the full path of each given video in list order; list itself must not be null, since
	 * its size is read.
	 */
	public DialogAddToPlaylist(Context con, ArrayList<DataVideo> list) {
		context = con;
		if (list.size() > 0) {
			for (DataVideo dataVideo : list) {
				addPathList.add(dataVideo.filefullpath);
			}
		}
		pathList = PlaylistActivity.getSystemPlayList(con);
		if (pathList == null)
			pathList = new ArrayList<String>();
	}

	/**
	 * Appends to whatever the constructor queued, so both sources can be combined; call before OK
	 * is pressed, because onClick reads the list then.
	 */
	public void initSetList(ArrayList<String> list) {
		addPathList.addAll(list);
	}

	/**
	 * Inflates the layout, wires the listeners and fills the adapter with one unchecked row per
	 * existing playlist. showDialog runs this on every show, so a second show rebuilds the views
	 * and clears any row selection while addPathList is kept.
	 */
	void initViews() {
		dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog_add_to_playlist, null);
		dialog_add_edit = (EditText) dialogLayout
				.findViewById(R.id.dialog_add_edit);
		dialog_add_checkbox_new = (CheckBox) dialogLayout
				.findViewById(R.id.dialog_add_checkbox_new);
		dialog_add_exist_list = (ListView) dialogLayout
				.findViewById(R.id.dialog_add_exist_list);
		playListAdapter = new PlayListAdapter(context);
		dialog_add_exist_list.setAdapter(playListAdapter);
		dialog_add_cancel = (TextView) dialogLayout
				.findViewById(R.id.dialog_add_cancel);
		dialog_add_ok = (TextView) dialogLayout
				.findViewById(R.id.dialog_add_ok);
		dialog_add_cancel.setOnClickListener(this);
		dialog_add_ok.setOnClickListener(this);
		dialog_add_checkbox_new.setOnClickListener(this);
		dialog_add_edit.setOnClickListener(this);
		ArrayList<PlayListData> dataList = new ArrayList<DialogAddToPlaylist.PlayListData>();
		for (String path : pathList) {
			PlayListData data = new PlayListData();
			data.playListItemPath = path;
			data.isChecked = false;
			dataList.add(data);
		}
		playListAdapter.setData(dataList);
		dialog_add_exist_list.setOnItemClickListener(this);
	}

	DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			// Reached by the back key or an outside touch; the OK path closes with dismiss and
			// does not come here.
			if (dialogActionListener != null) {
				dialogActionListener
						.onAction(
								DIALOG_ID_ADD_TO_PLAYLIST,
								ACTION_ID_CANCEL,
								null);
			}
		}
	};

	@Override
	public void showDialog() {
		initViews();
		dialog = new Dialog(context, R.style.NoShadowDialogTheme);
		dialog.setContentView(dialogLayout);
		if (cancelable)
			dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(onCancelListener);
		// Screens with screenSize 7 or more get a smaller share; for example, screenHeight 1080
		// gives a first argument of 600 there and 840 otherwise.
		if (GlobalUtils.screenSize >= 7) {
			setDialogSize(GlobalUtils.screenHeight * 20 / 36,
					GlobalUtils.screenWidth * 15 / 64);
		} else {
			setDialogSize(GlobalUtils.screenHeight * 28 / 36,
					GlobalUtils.screenWidth * 20 / 64);
		}
		dialog.show();
	}

	/**
	 * Single-choice adapter: checkedIndex is the selected row or -1 for none, and each row's
	 * isChecked mirrors it.
	 */
	class PlayListAdapter extends MoboBaseAdapter<PlayListData> {
		int checkedIndex = -1;

		public PlayListAdapter(Context con) {
			super(con);
		}

		/**
		 * Marks only the row at index as checked and redraws; an index matching no row, such as
		 * -1, leaves every row unchecked.
		 */
		public void check(int index) {
			checkedIndex = index;
			for (int i = 0; i < dataList.size(); i++) {
				PlayListData data = dataList.get(i);
				if (i == index) {
					data.isChecked = true;
				} else {
					data.isChecked = false;
				}
			}
			notifyDataSetChanged();
		}

		public String getCheckedPath() {
			return getItem(checkedIndex).playListItemPath;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a fresh row on every call instead of reusing convertView, so no row carries
			// a listener or tag from an earlier position.
			final View view = LayoutInflater.from(mContext).inflate(
					R.layout.adp_dialog_single_choice, null);
			PlayListData data = getItem(position);
			TextView adp_dsc_title = (TextView) view
					.findViewById(R.id.adp_dsc_title);
			CheckBox adp_dsc_single_choice = (CheckBox) view
					.findViewById(R.id.adp_dsc_single_choice);
			adp_dsc_single_choice
					.setButtonDrawable(R.drawable.list_btn_check);

			String name = data.playListItemPath;
			// Shows only the last path segment; for example, /sdcard/lists/Fav.m3u becomes
			// Fav.m3u.
			if (name.contains("/")) {
				name = name.substring(data.playListItemPath.lastIndexOf("/") + 1);
			}
			adp_dsc_title.setText(name);
			// The state is set before the listener is attached below, so binding a row does not
			// trigger onCheckedChanged.
			adp_dsc_single_choice.setChecked(data.isChecked);
			view.setPadding(0, 10, 0, 10);
			// The tag carries the row index back to onCheckedChanged, which parses its string
			// form.
			adp_dsc_single_choice.setTag(position);
			// A non-focusable check box lets the ListView still deliver row clicks to onItemClick.
			adp_dsc_single_choice.setFocusable(false);
			adp_dsc_single_choice.setOnCheckedChangeListener(DialogAddToPlaylist.this);
			return view;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The new-list box cannot be switched off here: unchecking it re-checks it, and checking
		// it clears the row selection.
		if (buttonView == dialog_add_checkbox_new) {
			if (isChecked)
				playListAdapter.check(-1);
			else
				buttonView.setChecked(true);
		} else {
			// For a row box, either toggle direction selects that row and clears the new-list box,
			// so tapping a checked row again leaves it checked after the redraw.
			Object obj = buttonView.getTag();
			if (obj != null) {
				int position = GlobalUtils.parseInt(obj.toString());
				playListAdapter.check(position);
				dialog_add_checkbox_new.setChecked(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == dialog_add_cancel) {
			cancelDialog();
		} else if (v == dialog_add_ok) {
			String m3uPath;
			// The new-list box decides the target: if it is checked, the edit text is the new
			// playlist name; otherwise the checked row's path is used.
			if (dialog_add_checkbox_new.isChecked()) {
				m3uPath = dialog_add_edit.getText().toString();
				// An empty name shows a toast and returns, leaving the dialog open.
				if (m3uPath == null || m3uPath.equals("")) {
					Toast.makeText(
							context,
							context.getString(R.string.dialog_rename_invalid_name),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// createM3U gets the name and the first queued path, and the path it returns
				// becomes the target for the loop below.
				m3uPath = PlayListManager.createM3U(m3uPath, addPathList.get(0),context.getApplicationContext());
			} else {
				m3uPath = playListAdapter.getCheckedPath();
			}
			// every file is added: a new playlist already holds the first one, which is then skipped
			// as a duplicate, while a taken name leaves the existing list without it
			int i = 0;
			for (; i < addPathList.size(); i++) {
				PlayListManager.addFile2M3U(addPathList.get(i), m3uPath);
			}
			HashMap<String, Object> retMap = new HashMap<String, Object>();
			retMap.put("dst_list", m3uPath);
			if (dialogActionListener != null) {
				dialogActionListener.onAction(
						DIALOG_ID_ADD_TO_PLAYLIST,
						ACTION_ID_OK, retMap);
			}
			// dismiss() does not invoke the cancel listener, so the listener gets only the ACTION_ID_OK
			// report here.
			dialog.dismiss();
		} else if (v == dialog_add_checkbox_new) {
			// Tapping the new-list box or the name field selects the new-list option and clears
			// any row.
			dialog_add_checkbox_new.setChecked(true);
			playListAdapter.check(-1);
		}else if (v == dialog_add_edit) {
			dialog_add_checkbox_new.setChecked(true);
			playListAdapter.check(-1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A row click makes that playlist the target and turns off the new-list option.
		dialog_add_checkbox_new.setChecked(false);
		playListAdapter.check(position);
	}

	/**
	 * Row model holding a playlist path and whether that row is the selected target.
	 */
	class PlayListData {
		String playListItemPath;
		boolean isChecked = false;
	}
}
