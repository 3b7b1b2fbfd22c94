/*
 * Shows a list of cache entries, each with a name, an optional summary and a checkbox, and tracks
 * which entries are ticked. Ticks live in statusList, a Boolean list kept index-aligned with
 * dataList. setData seeds statusList from each entry's isSelected, and the checkbox listener and
 * selectAll update it. getDataList then copies the ticks back onto the entries, so selections
 * should be read through getDataList.
 */
package com.talrolio.android.nil.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.data.lib.CommonMediaAppScanUtils.CacheData;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;

public class AppCachedNameAdapter extends BaseAdapter {
	ArrayList<CacheData> dataList = new ArrayList<CacheData>();
	ArrayList<Boolean> statusList = new ArrayList<Boolean>();
	Context context;

	public AppCachedNameAdapter(Context con) {
		context = con;
	}

	public void setData(ArrayList<CacheData> list) {
		dataList.clear();
		statusList.clear();
		// A null list leaves both lists empty, so the adapter shows zero rows.
		if (list != null) {
			dataList.addAll(list);
			for (int i = 0; i < dataList.size(); i++) {
				statusList.add(dataList.get(i).isSelected);
			}
		}
		notifyDataSetChanged();
	}

	public ArrayList<CacheData> getDataList() {
		// A tick made in a row reaches the entry's isSelected only here, and the adapter's own
		// list is returned rather than a copy.
		for (int i = 0; i < dataList.size(); i++) {
			dataList.get(i).isSelected = statusList.get(i);
		}
		return dataList;
	}

	public void selectAll() {
		for (int i = 0; i < dataList.size(); i++) {
			dataList.get(i).isSelected = true;
			statusList.set(i, true);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CacheData cacheData = (CacheData) getItem(position);
		// A new row is inflated on every call and convertView is ignored, so the checkbox never
		// carries a listener from an earlier position.
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.adp_dialog_single_choice, null);
		TextView adp_dsc_title = (TextView) layout.findViewById(R.id.adp_dsc_title);
		TextView adp_dsc_summary = (TextView) layout.findViewById(R.id.adp_dsc_summary);
		CheckBox adp_dsc_single_choice = (CheckBox) layout.findViewById(R.id.adp_dsc_single_choice);

		if (cacheData.summary != null) {
			adp_dsc_summary.setVisibility(View.VISIBLE);
			adp_dsc_summary.setText(cacheData.summary);
		} else
			adp_dsc_summary.setVisibility(View.GONE);

		adp_dsc_single_choice.setButtonDrawable(R.drawable.list_btn_check);
		adp_dsc_single_choice.setClickable(true);
		adp_dsc_single_choice.setFocusable(true);

		adp_dsc_title.setText(cacheData.name);
		// setChecked runs before the listener is attached, so restoring the stored state does not
		// write back into statusList.
		adp_dsc_single_choice.setChecked(statusList.get(position));
		adp_dsc_single_choice.setTag(position);

		adp_dsc_single_choice.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// For row 3 the tag is 3, so its string "3" is parsed and statusList index 3 takes
				// the new state.
				int position = GlobalUtils.parseInt(buttonView.getTag().toString());
				statusList.set(position, isChecked);
			}
		});

		return layout;
	}

}
