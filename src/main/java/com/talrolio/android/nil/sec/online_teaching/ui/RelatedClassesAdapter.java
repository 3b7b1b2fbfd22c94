/*
 * Lists related courses with a numbered title, a play icon and a selection checkbox, and keeps
 * each row's checked state in a map keyed by list position. setEditable switches edit mode and
 * resets every existing position to unchecked. Row views and the checkbox listener then write that
 * map, and getCheckedList reads it back to return the chosen courses. Rows whose sum_course equals
 * payNum get no checkbox and are stored as unchecked.
 */
package com.talrolio.android.nil.sec.online_teaching.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.sec.online_teaching.data.DataCourseBean;
import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RelatedClassesAdapter extends MoboBaseAdapter<DataCourseBean.DataCourse> {

	/**
	 * Maps list position to its checked flag; every reader treats a missing key as unchecked.
	 */
	HashMap<Integer, Boolean> statusMap = new HashMap<Integer, Boolean>();

	boolean isEditing = false;

	public RelatedClassesAdapter(Context con) {
		super(con);
	}

	/**
	 * Refills the map so each current position starts unchecked whenever edit mode changes, then
	 * redraws the rows.
	 */
	public void setEditable(boolean value) {
		isEditing = value;
		statusMap.clear();
		for (int i = 0; i < dataList.size(); i++) {
			statusMap.put(i, false);
		}
		notifyDataSetChanged();
	}

	/**
	 * Collects, in list order, the courses whose hasPayed() returns false; an empty data list
	 * yields an empty result.
	 */
	public ArrayList<DataCourseBean.DataCourse> getUnpayedList(){
		ArrayList<DataCourseBean.DataCourse> retList = new ArrayList<DataCourseBean.DataCourse>();
		for (int i = 0; i < dataList.size(); i++) {
			if(!dataList.get(i).hasPayed()){
				retList.add(dataList.get(i));
			}
		}
		return retList;
	}
	public ArrayList<DataCourseBean.DataCourse> getCheckedList() {
		ArrayList<DataCourseBean.DataCourse> retList = new ArrayList<DataCourseBean.DataCourse>();
		for (int i = 0; i < dataList.size(); i++) {
			if (statusMap.containsKey(i) && statusMap.get(i).booleanValue())
				retList.add(dataList.get(i));
		}
		return retList;
	}

	/**
	 * Flips the flag only for positions already in the map, which setEditable or getView put
	 * there; the redraw runs either way.
	 */
	public void exchangeStateOf(int index) {
		if (statusMap.containsKey(index)) {
			statusMap.put(index, !statusMap.get(index));
		}
		notifyDataSetChanged();
	}

	CompoundButton.OnCheckedChangeListener onCheckedChangedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Object object = buttonView.getTag();
			if (object != null) {
				// The tag holds the row position set last in getView, so its text is turned back
				// into the map index.
				int index = Global.parseInt(object.toString());
				statusMap.put(index, isChecked);
			}
		}
	};

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DataCourseBean.DataCourse dataCourse = getItem(position);
		// Each call inflates a fresh row and ignores convertView, so the checkbox has no listener
		// yet when setChecked runs below.
		View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_related_classes, null);
		TextView related_course_title = (TextView) v.findViewById(R.id.related_course_title);
		TextView related_course_index = (TextView)v.findViewById(R.id.related_course_index);
		related_course_index.setText(position+1+". ");
		related_course_title.setText(dataCourse.courseName);
		ImageView related_course_play = (ImageView) v.findViewById(R.id.related_course_play);
		CheckBox related_course_checked = (CheckBox) v.findViewById(R.id.related_course_checked);
		// A course counts as fully paid only when it has at least one lesson and all are paid,
		// e.g. sum_course 3 and payNum 3; such rows show the active play icon instead of a
		// checkbox.
		if (dataCourse.sum_course>0 && dataCourse.sum_course == dataCourse.payNum) {
			related_course_play.setVisibility(View.VISIBLE);
			related_course_checked.setEnabled(false);
			related_course_checked.setChecked(false);
			related_course_checked.setVisibility(View.GONE);
			related_course_play.setBackgroundResource(R.drawable.school_but_play_n);
		} else {
			related_course_checked.setEnabled(true);
			related_course_checked.setVisibility(View.VISIBLE);
			related_course_play.setBackgroundResource(R.drawable.school_but_play_dis);
		}

		// Outside edit mode, or when sum_course equals payNum, the box is hidden and the position
		// stored as unchecked; this also hides it for 0 and 0, which the block above left visible.
		if (!isEditing || dataCourse.sum_course == dataCourse.payNum) {
			related_course_checked.setVisibility(View.GONE);
			related_course_checked.setEnabled(false);
			statusMap.put(position, false);
		} else {
			related_course_checked.setVisibility(View.VISIBLE);
			if (statusMap.containsKey(position)&& statusMap.get(position)) {
				related_course_checked.setChecked(true);
			} else {
				related_course_checked.setChecked(false);
			}
		}
		related_course_checked.setTag(dataCourse);
		// Attached after setChecked so the state restored from the map is not written back through
		// the listener.
		related_course_checked.setOnCheckedChangeListener(onCheckedChangedListener);
		related_course_checked.setTag(position);
		return v;
	}

}
