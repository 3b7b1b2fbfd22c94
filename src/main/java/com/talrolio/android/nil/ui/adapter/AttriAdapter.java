/*
 * Fills one row per media stream with a heading and up to six title/content pairs. Each row's
 * views are looked up once, when it is inflated, kept in a ViewHolder stored as the row's tag, and
 * reused when the list hands back a recycled convertView. The stream's type picks what pairs 3 to
 * 6 show. Type 1 fills pairs 3 and 4 from resolution and bitrate. Type 2 fills them from
 * sampleRate and channels, and pairs 5 and 6 from title and language. Type 3 puts title and
 * language in pairs 3 and 4. Pairs 5 and 6 are visible only for type 2.
 */
package com.talrolio.android.nil.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.data.DataAttri;
import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.moboplayer_release.R;

public class AttriAdapter extends MoboBaseAdapter<DataAttri> {

	public AttriAdapter(Context con) {
		super(con);
	}

	/**
	 * Binds the stream at position into a row, inflating and caching views only when no recycled
	 * row is given.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataAttri dataAttri = getItem(position);
		ViewHolder viewHolder = null;
		// Only a fresh inflation needs findViewById. Tagging the holder before its fields are
		// filled works because the tag refers to that same holder object.
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adp_attri, null);
			convertView.setTag(viewHolder);
			viewHolder.attri_adp_title = (TextView) convertView.findViewById(R.id.attri_adp_title);
			
			viewHolder.attri_adp_item_title_1 = (TextView) convertView.findViewById(R.id.attri_adp_item_title_1);
			viewHolder.attri_adp_item_content_1 = (TextView) convertView.findViewById(R.id.attri_adp_item_content_1);
			viewHolder.attri_adp_item_title_2 = (TextView) convertView.findViewById(R.id.attri_adp_item_title_2);
			viewHolder.attri_adp_item_content_2 = (TextView) convertView.findViewById(R.id.attri_adp_item_content_2);
			viewHolder.attri_adp_item_title_3 = (TextView) convertView.findViewById(R.id.attri_adp_item_title_3);
			viewHolder.attri_adp_item_content_3 = (TextView) convertView.findViewById(R.id.attri_adp_item_content_3);
			viewHolder.attri_adp_item_title_4 = (TextView) convertView.findViewById(R.id.attri_adp_item_title_4);
			viewHolder.attri_adp_item_content_4 = (TextView) convertView.findViewById(R.id.attri_adp_item_content_4);
			viewHolder.attri_adp_item_title_5 = (TextView) convertView.findViewById(R.id.attri_adp_item_title_5);
			viewHolder.attri_adp_item_content_5 = (TextView) convertView.findViewById(R.id.attri_adp_item_content_5);
			viewHolder.attri_adp_item_title_6 = (TextView) convertView.findViewById(R.id.attri_adp_item_title_6);
			viewHolder.attri_adp_item_content_6 = (TextView) convertView.findViewById(R.id.attri_adp_item_content_6);
			
			viewHolder.attri_adp_item_layout_1 = (LinearLayout) convertView.findViewById(R.id.attri_adp_item_layout_1);
			viewHolder.attri_adp_item_layout_2 = (LinearLayout) convertView.findViewById(R.id.attri_adp_item_layout_2);
			viewHolder.attri_adp_item_layout_3 = (LinearLayout) convertView.findViewById(R.id.attri_adp_item_layout_3);
			viewHolder.attri_adp_item_layout_4 = (LinearLayout) convertView.findViewById(R.id.attri_adp_item_layout_4);
			viewHolder.attri_adp_item_layout_5 = (LinearLayout) convertView.findViewById(R.id.attri_adp_item_layout_5);
			viewHolder.attri_adp_item_layout_6 = (LinearLayout) convertView.findViewById(R.id.attri_adp_item_layout_6);
		}else{
			// A recycled row keeps its holder, so every text and visibility the branches rely on
			// must be set again below.
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// The heading number is 1-based, so position 0 reads as the stream label followed by "#1".
		viewHolder.attri_adp_title.setText(mContext.getString(R.string.dialog_attri_stream) + " #" + (position + 1));
		// Pair 2 holds codecName for every type, while pair 1 gets its type label in each branch.
		viewHolder.attri_adp_item_content_2.setText(dataAttri.codecName);
		// Titles for pairs 3 and 4 are set in every branch, because a recycled row may still show
		// another type's titles.
		if (dataAttri.type == 1) {
			viewHolder.attri_adp_item_layout_5.setVisibility(View.GONE);
			viewHolder.attri_adp_item_layout_6.setVisibility(View.GONE);
			viewHolder.attri_adp_item_content_1.setText(mContext.getString(R.string.dialog_attri_type_v));
			viewHolder.attri_adp_item_title_3.setText(mContext.getString(R.string.dialog_attri_v_resolution));
			viewHolder.attri_adp_item_content_3.setText(dataAttri.resolution);
			viewHolder.attri_adp_item_title_4.setText(mContext.getString(R.string.dialog_attri_v_bitrate));
			viewHolder.attri_adp_item_content_4.setText(dataAttri.bitrate);
		} else if (dataAttri.type == 2) {
			// a recycled view may have these rows hidden
			viewHolder.attri_adp_item_layout_5.setVisibility(View.VISIBLE);
			viewHolder.attri_adp_item_layout_6.setVisibility(View.VISIBLE);
			viewHolder.attri_adp_item_content_1.setText(mContext.getString(R.string.dialog_attri_type_a));
			viewHolder.attri_adp_item_title_3.setText(mContext.getString(R.string.dialog_attri_a_sample_rate));
			viewHolder.attri_adp_item_content_3.setText(dataAttri.sampleRate);
			viewHolder.attri_adp_item_title_4.setText(mContext.getString(R.string.dialog_attri_a_channels));
			viewHolder.attri_adp_item_content_4.setText(dataAttri.channels);
			viewHolder.attri_adp_item_title_5.setText(mContext.getString(R.string.dialog_attri_a_title));
			viewHolder.attri_adp_item_content_5.setText(dataAttri.title);
			viewHolder.attri_adp_item_title_6.setText(mContext.getString(R.string.dialog_attri_a_language));
			viewHolder.attri_adp_item_content_6.setText(dataAttri.language);
		} else if (dataAttri.type == 3) {
			viewHolder.attri_adp_item_layout_5.setVisibility(View.GONE);
			viewHolder.attri_adp_item_layout_6.setVisibility(View.GONE);
			viewHolder.attri_adp_item_content_1.setText(mContext.getString(R.string.dialog_attri_type_s));
			viewHolder.attri_adp_item_title_3.setText(mContext.getString(R.string.dialog_attri_a_title));
			viewHolder.attri_adp_item_content_3.setText(dataAttri.title);
			viewHolder.attri_adp_item_title_4.setText(mContext.getString(R.string.dialog_attri_a_language));
			viewHolder.attri_adp_item_content_4.setText(dataAttri.language);
		}
		// A type other than 1, 2 or 3 matches no branch, so only the heading and pair 2 are
		// refreshed and a recycled row keeps its other earlier contents.
		return convertView;
	}

	/**
	 * Caches a row's views so that binding a recycled row skips the findViewById lookups.
	 */
	class ViewHolder{
		TextView attri_adp_title;

		TextView attri_adp_item_title_1;
		TextView attri_adp_item_content_1;
		TextView attri_adp_item_title_2;
		TextView attri_adp_item_content_2;
		TextView attri_adp_item_title_3;
		TextView attri_adp_item_content_3;
		TextView attri_adp_item_title_4;
		TextView attri_adp_item_content_4;
		TextView attri_adp_item_title_5;
		TextView attri_adp_item_content_5;
		TextView attri_adp_item_title_6;
		TextView attri_adp_item_content_6;
		
		LinearLayout attri_adp_item_layout_1;
		LinearLayout attri_adp_item_layout_2;
		LinearLayout attri_adp_item_layout_3;
		LinearLayout attri_adp_item_layout_4;
		LinearLayout attri_adp_item_layout_5;
		LinearLayout attri_adp_item_layout_6;
	}
}
