/*
 * Shows media folders in a list, with an optional native-ad slot and an edit mode where folders
 * can be ticked for selection. setData rebuilds folderList from a source list, then re-runs
 * insertNativeAd so the slot survives each reload; getView renders from that same list. The ad
 * slot is a second reference to a neighbouring DataFolder at nativeAdIndex, so initChecked and
 * checkAll skip that index. lastClickedIndex, set through setCheckedPath, picks the one row drawn
 * with highlight colours.
 */
package com.talrolio.android.nil.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaFolderAdapter extends BaseAdapter {
	Context context;

	/**
	 * Backs every list callback; a copy-on-write list lets iteration go on while the list is
	 * replaced or extended.
	 */
	public CopyOnWriteArrayList<DataFolder> folderList = new CopyOnWriteArrayList<DataFolder>();
	private boolean isEditMode = false;

	/**
	 * Position drawn highlighted in getView; -1 highlights no row.
	 */
	int lastClickedIndex = -1;

	public MediaFolderAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Leaves only the row at index ticked, unless index is the ad slot, in which case every row
	 * ends unticked by this loop.
	 */
	public void initChecked(int index) {
		for (int i = 0; i < folderList.size(); i++) {
			if (i == index && i != nativeAdIndex) {
				folderList.get(i).setChecked(true);
			} else {
				folderList.get(i).setChecked(false);
			}
		}
	}

	/**
	 * Reports 0 outside edit mode, even if folders still carry a ticked flag.
	 */
	public int getCheckedCount() {
		int i = 0;
		if (isEditMode) {
			for (DataFolder df : folderList) {
				if (df.isChecked()) {
					i++;
				}
			}
		}
		return i;
	}

	public boolean isEditMode() {
		return this.isEditMode;
	}

	public void setEditMode(boolean editMode) {
		this.isEditMode = editMode;
	}

	/**
	 * find data in list which path==mediaPath and return the index, return -1
	 * if not found
	 */
	public int setCheckedPath(String mediaPath) {
		if (mediaPath == null) {
			return -1;
		}
		if ("".equals(mediaPath)) {
			return -1;
		}
		for (int i = 0; i < folderList.size(); i++) {
			if (mediaPath.equals(folderList.get(i).getFolderPath())) {
				lastClickedIndex = i;
				notifyDataSetChanged();
				return lastClickedIndex;
			}
		}
		return -1;
	}

	public void checkAll() {
		for (int i = 0; i < folderList.size(); i++) {
			// The ad slot is skipped here, but it holds the same object as its neighbour, so
			// ticking that neighbour marks the slot too.
			if(i != nativeAdIndex)
			folderList.get(i).setChecked(true);
		}
		notifyDataSetChanged();
	}

	public void setData(CopyOnWriteArrayList<DataFolder> dataList,
			DataFolder allFolder, DataFolder rootFolder) {
		// The "all" entry, when given, always sits at position 0, ahead of the visible folders;
		// hidden folders are dropped.
		folderList.clear();
		if (allFolder != null) {
			folderList.add(allFolder);
		}
		for (DataFolder df : dataList) {
			if(!df.isHiden()){
				folderList.add(df);
			}
		}
		// Reuses the ad last passed in, so a reload keeps the slot without the caller supplying it
		// again.
		insertNativeAd(nativeAd);
		notifyDataSetChanged();
	}
	/*** start  原生广告 ****/
	DataAdListResponse.native_ad nativeAd;
	int nativeAdIndex = -1;
	/**
	 * Places the ad slot by copying a folder reference into the list at list_index. Example with 3
	 * folders: list_index 1 inserts a copy of item 1 at index 1, giving 4 rows; list_index 5
	 * appends a copy of item 2, then clamps nativeAdIndex to 3, the last row.
	 */
	public void insertNativeAd(DataAdListResponse.native_ad nativeAd){
		this.nativeAd = nativeAd;
		// With no ad or no folders the list is left as is and nativeAdIndex keeps its previous
		// value.
		if(nativeAd == null || folderList.size() <= 0){
			return;
		}
		nativeAdIndex = nativeAd.list_index;
		if(nativeAdIndex >= folderList.size()){
			DataFolder df = folderList.get(folderList.size() - 1);
			folderList.add(df);
			if(nativeAdIndex >= folderList.size()){
				nativeAdIndex = folderList.size() - 1;
			}
		}else{
			DataFolder df = folderList.get(nativeAdIndex);
			folderList.add(nativeAdIndex, df);
		}
	}
	/*** end  原生广告 ****/
	public ArrayList<DataFolder> getSelectList() {
		// Collects by the checked flag alone, independent of edit mode.
		ArrayList<DataFolder> list = new ArrayList<DataFolder>();
		for (DataFolder f : folderList) {
			if (f.isChecked()) {
				list.add(f);
			}
		}
		return list;
	}

	// 清除列表
	public void removeAll() {
		folderList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return folderList.size();
	}

	@Override
	public Object getItem(int position) {
		return folderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled ImageView has no ViewHolder tag, so it is replaced with a freshly inflated
		// folder row.
		if (convertView == null || convertView instanceof ImageView) {
			convertView = View
					.inflate(context, R.layout.media_folder_list_item, null);
			holder = new ViewHolder();
			holder.folderName = (TextView) convertView
					.findViewById(R.id.media_folder_name);
			holder.folderDetail = (TextView) convertView
					.findViewById(R.id.media_folder_detail);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox);
			holder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.item_layout);
			holder.media_folder_new_tag = (ImageView) convertView
					.findViewById(R.id.media_folder_new_tag);
			holder.media_file_thumb1 = (ImageView) convertView
					.findViewById(R.id.media_file_thumb1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DataFolder dataFolder = folderList.get(position);
		holder.folderName.setText(dataFolder.getFolderName());

		String detail = "";
		// Treats getVideoNum as the total of both kinds: 5 total with 2 audio gives "3" plus the
		// video unit, then "2" plus the audio unit.
		int videoCount = dataFolder.getVideoNum() - dataFolder.getAudioNum();
		if (videoCount > 0) {
			detail = videoCount
					+ ""
					+ context.getResources().getString(R.string.video_unit);
		}
		// Equivalent to audio count above zero; two spaces separate the parts when both appear.
		if (dataFolder.getVideoNum() > videoCount) {
			if (!detail.equals("")) {
				detail += "  ";
			}
			detail += dataFolder.getAudioNum()
					+ ""
					+ context.getResources().getString(R.string.audio_unit);
		}

		holder.folderDetail.setText(detail);

		holder.dataFolder = dataFolder;
		// The aggregate "all" folder never shows a checkbox and is forced unticked, so it cannot
		// be picked in edit mode.
		boolean isDataFolderOfAll = LocalDataManager.getInstance(context).isDataFolderOfAll(dataFolder);
		if (isEditMode() && !isDataFolderOfAll) {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked(dataFolder.isChecked());

			if (dataFolder.isChecked()) {
				holder.itemLayout
						.setBackgroundResource(R.drawable.list_bg_card_s);
			} else {
				holder.itemLayout
						.setBackgroundResource(R.drawable.list_bg_card_n);
			}
		} else {
			holder.itemLayout.setBackgroundResource(R.drawable.list_bg_card);
			holder.checkBox.setVisibility(View.GONE);
			if(isDataFolderOfAll){
				holder.checkBox.setChecked(false);
			}
		}
		// Highlight colours take precedence over the finished-playing colour used on other rows.
		if (lastClickedIndex == position) {
			holder.media_file_thumb1
					.setBackgroundResource(R.drawable.list_icon_folder_s);
			holder.folderName.setTextColor(context.getResources().getColor(
					R.color.main_color));
			holder.folderDetail
					.setTextColor(context.getResources().getColor(R.color.local_folder_info_color));
		} else {
			holder.media_file_thumb1
					.setBackgroundResource(R.drawable.list_icon_folder_n);
			holder.folderDetail
			.setTextColor(context.getResources().getColor(
					R.color.folder_count_color));
			if(dataFolder.isAllPlayFinished()){
				holder.folderName.setTextColor(context.getResources().getColor(
						R.color.player_dialog_text_color));
			}else{
				holder.folderName.setTextColor(context.getResources().getColor(
						R.color.black));
			}
		}

		if (dataFolder.hasNew()) {
			holder.media_folder_new_tag.setVisibility(View.VISIBLE);
		} else {
			holder.media_folder_new_tag.setVisibility(View.GONE);
		}
		return convertView;
	}

	public static class ViewHolder {
		public TextView folderName;
		public TextView folderDetail;
		public CheckBox checkBox;
		public LinearLayout itemLayout;
		public ImageView media_folder_new_tag;
		public DataFolder dataFolder;
		public ImageView media_file_thumb1;
	}
}
