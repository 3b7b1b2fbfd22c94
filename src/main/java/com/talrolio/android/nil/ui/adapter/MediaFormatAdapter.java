/*
 * Lists each media format with its decode mode as text. setMediaFormatMap turns a format-to-mode
 * map into DataMediaFormat rows, sorts them with DataMediaFormatSort and refreshes; getView then
 * shows name and status text per row.
 */
package com.talrolio.android.nil.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrolio.android.nil.sec.data.lib.DataMediaFormatSort;
import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;
import com.talrolio.moboplayer_release.R;

import java.util.HashMap;
import java.util.Iterator;

public class MediaFormatAdapter extends MoboBaseAdapter<MediaFormatAdapter.DataMediaFormat>{
	public MediaFormatAdapter(Context con) {
		super(con);
	}
	
	public void setMediaFormatMap(HashMap<String, Integer> map){
		dataList.clear();
		// Map iteration order is unspecified, so the sort below is what fixes the row order.
		Iterator it = map.keySet().iterator();
		
		while(it.hasNext()){
			DataMediaFormat mf = new DataMediaFormat();
			String str = (String) it.next();
			mf.formatName = str;
			int m = map.get(str);
			// A mode matching none of the three branches leaves statusText null and status at its
			// default.
			if(m == LocalDecodeModelLib.decode_mode_hard){
				mf.statusText = mContext.getString(R.string.setting_mf_type_hard);
				// status is 0, 1 or 2 by branch order, independent of the values of the
				// decode_mode constants.
				mf.status = 0;
			}else if(m == LocalDecodeModelLib.decode_mode_soft){
				mf.statusText = mContext.getString(R.string.setting_mf_type_soft);
				mf.status = 1;
			}else if(m == LocalDecodeModelLib.decode_mode_closed){
				mf.statusText = mContext.getString(R.string.setting_mf_type_close);
				mf.status = 2;
			}
			dataList.add(mf);
		}
		DataMediaFormatSort sort = new DataMediaFormatSort();
		sort.sortByName(dataList);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataMediaFormat data = getItem(position);
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adp_media_format, null);
		}
		TextView mf_name = (TextView) convertView.findViewById(R.id.mf_name);
		TextView mf_status = (TextView) convertView.findViewById(R.id.mf_status);
		mf_name.setText(data.formatName);
		mf_status.setText(data.statusText);
		return convertView;
	}
	
	public static class DataMediaFormat{
		public String formatName;
		public String statusText;
		public int status = LocalDecodeModelLib.decode_mode_hard;
	}
}
