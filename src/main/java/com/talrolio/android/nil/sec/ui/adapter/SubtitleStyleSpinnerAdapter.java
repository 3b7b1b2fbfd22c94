/*
 * Renders each SubtitleStyle as a spinner row that previews the style: a numbered title above a
 * StrokeTextView drawn with the style's text color, a stroke of width 2 in its stroke color, and
 * its outer shadow when it has one. Rows are recycled: a ViewHolder is stored in each new row's
 * tag and read back when Android passes the row in again.
 */
package com.talrolio.android.nil.sec.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.sec.data.SubtitleStyle;
import com.talrolio.android.nil.ui.view.StrokeTextView;
import com.talrolio.moboplayer_release.R;

public class SubtitleStyleSpinnerAdapter extends MoboBaseAdapter<SubtitleStyle> {

	public SubtitleStyleSpinnerAdapter(Context context) {
		super(context);
	}

	class ViewHolder {
		TextView magic_textview_title;
		StrokeTextView magic_textview;
	}

	/**
	 * Reassigned on every getView call, so it always refers to the row being bound at that moment.
	 */
	ViewHolder viewHolder;

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		SubtitleStyle sub = getItem(position);
		// A null contentView means there is no recycled row, so one is inflated and its views are
		// looked up once here.
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = LayoutInflater.from(mContext).inflate(
					R.layout.subtitle_style_item, null);
			viewHolder.magic_textview_title = (TextView) contentView
					.findViewById(R.id.magic_textview_title);
			viewHolder.magic_textview = (StrokeTextView) contentView
					.findViewById(R.id.magic_textview);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		// Style numbers are one-based: position 2 gives "3".
		String title = "" + (position + 1);

		// Chinese locales show the first five style numbers as Chinese numerals
		if (Global.isZH(mContext)) {
			if (position == 0) {
				title = "一";
			} else if (position == 1) {
				title = "二";
			} else if (position == 2) {
				title = "三";
			} else if (position == 3) {
				title = "四";
			} else if (position == 4) {
				title = "五";
			}
		}

		// Colons are stripped from the localized label before the number is appended, so a label
		// like "Style:" at position 0 becomes "Style1".
		viewHolder.magic_textview_title.setText(mContext.getString(
				R.string.dialog_subtitle_font_style).replace(":", "")
				+ title);

		viewHolder.magic_textview.setCustomTextColor(sub.getTextColor());
		viewHolder.magic_textview.setStroke(2, sub.getStrokeColor());
		// The shadow is set only when the style defines one; its r, dx, dy and color are passed
		// straight through.
		if (sub.getOuterShadow() != null) {
			viewHolder.magic_textview.setShadow(sub.getOuterShadow().r,
					sub.getOuterShadow().dx, sub.getOuterShadow().dy,
					sub.getOuterShadow().color);
		}
		return contentView;
	}

}
