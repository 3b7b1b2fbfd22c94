/*
 * Adapts a list of DataCourse rows to course list items and adds an optional multi-select mode.
 * Check states live in statusMap keyed by courseID. setSelectable resets it, checkIndex and
 * selectAll change it, and the checkbox listener writes user taps into it. getView both reads the
 * map and forces fully bought courses to false. getSelectCount and getSelectList read the same
 * map, and an outside OnCheckedChangedListener is told whenever a checkbox changes.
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

import com.talrolio.android.nil.sec.online_teaching.data.DataCourseBean.DataCourse;
import com.talrolio.android.nil.sec.ui.adapter.MoboBaseAdapter;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CourseAdapter extends MoboBaseAdapter<DataCourse> {

	public CourseAdapter(Context con) {
		super(con);
	}

	boolean isSelected = false;

	public boolean isSelectedState() {
		return isSelected;
	}

	/**
	 * Turning selection on gives every current course an entry set to false; turning it off leaves
	 * the map empty. Courses added to dataList later get no entry until this runs again.
	 */
	public void setSelectable(boolean isSelected) {
		this.isSelected = isSelected;
		statusMap.clear();
		if (isSelected == true) {
			for (DataCourse dataCourse : dataList) {
				statusMap.put(dataCourse.courseID, false);
			}
		}
		notifyDataSetChanged();
	}

	HashMap<String, Boolean> statusMap = new HashMap<String, Boolean>();

	/**
	 * Toggles the course at index. Its courseID must already be in statusMap, as
	 * setSelectable(true) arranges, because a missing entry unboxes null and throws
	 * NullPointerException.
	 */
	public void checkIndex(int index) {
		if (statusMap.get(dataList.get(index).courseID) == true) {
			statusMap.put(dataList.get(index).courseID, false);
		} else {
			statusMap.put(dataList.get(index).courseID, true);
		}
		notifyDataSetChanged();
	}

	/**
	 * Checks every course except a fully bought series, which is the same test as
	 * DataCourse.hasPayed. sum_course 3 with payNum 3 stays false, while 3 with 1 and 0 with 0
	 * become true.
	 */
	public void selectAll() {
		for (DataCourse dataCourse : dataList) {
			boolean fullyBought = dataCourse.sum_course > 0 && dataCourse.payNum > 0
					&& dataCourse.payNum == dataCourse.sum_course;
			statusMap.put(dataCourse.courseID, !fullyBought);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the courseID of the last row, or null for an empty list.
	 */
	public String getLastId() {
		String lastCourseId = null;
		if (dataList.size() > 0) {
			DataCourse dataCourse = dataList.get(dataList.size() - 1);
			lastCourseId = dataCourse.courseID;
		}
		return lastCourseId;
	}

	public int getSelectCount() {
		int count = 0;
		for (String courseID : statusMap.keySet()) {
			if (statusMap.get(courseID) == true) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Linear scan returning the first course with this id, or null when id is null or not found.
	 */
	DataCourse getDataCourseById(String id) {
		if (id != null) {
			for (DataCourse dataCourse : dataList) {
				if (dataCourse.courseID != null
						&& dataCourse.courseID.equals(id)) {
					return dataCourse;
				}
			}
		}
		return null;
	}

	/**
	 * Order follows HashMap key iteration, not list order. Ids with no matching course in dataList
	 * are skipped.
	 */
	public ArrayList<DataCourse> getSelectList() {
		ArrayList<DataCourse> dataCourses = new ArrayList<DataCourse>();
		for (String courseID : statusMap.keySet()) {
			if (statusMap.get(courseID) == true) {
				DataCourse dataCourse = getDataCourseById(courseID);
				if (dataCourse != null) {
					dataCourses.add(dataCourse);
				}
			}
		}
		return dataCourses;
	}

	OnCheckedChangedListener onCheckedChangedListener;

	public interface OnCheckedChangedListener {
		public void onCheckedChanged();
	}

	public void setOnCheckedChangedListener(
			OnCheckedChangedListener onCheckedChangedListener) {
		this.onCheckedChangedListener = onCheckedChangedListener;
	}

	/**
	 * The checkbox's tag is the row's DataCourse, set in getView. A tap records the new state for
	 * that course and then notifies the outer listener if one is set.
	 */
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			Object object = buttonView.getTag();
			if (object != null) {
				DataCourse dataCourse = (DataCourse) object;
				statusMap.put(dataCourse.courseID, isChecked);
				if (onCheckedChangedListener != null) {
					onCheckedChangedListener.onCheckedChanged();
				}
			}
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataCourse dataCourse = getItem(position);
		ViewHolder viewHolder;
		// A new row view is inflated only when there is none to recycle; the ViewHolder stored in
		// its tag spares the findViewById lookups on reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adp_course_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.adp_course_image = (ImageView) convertView
					.findViewById(R.id.adp_course_image);
			viewHolder.adp_course_title = (TextView) convertView
					.findViewById(R.id.adp_course_title);
			viewHolder.adp_course_main_teacher = (TextView) convertView
					.findViewById(R.id.adp_course_main_teacher);
			viewHolder.adp_course_hour = (TextView) convertView
					.findViewById(R.id.adp_course_hour);
			viewHolder.adp_course_price = (TextView) convertView
					.findViewById(R.id.adp_course_price);
			viewHolder.adp_course_play_times = (TextView) convertView
					.findViewById(R.id.adp_course_play_times);
			viewHolder.adp_course_checked = (CheckBox) convertView
					.findViewById(R.id.adp_course_checked);
			viewHolder.adp_course_has_payed = (TextView) convertView
					.findViewById(R.id.adp_course_has_payed);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// seriesName is used only when courseName is null and seriesName is not.
		if (dataCourse.courseName == null && dataCourse.seriesName != null) {
			viewHolder.adp_course_title.setText(dataCourse.seriesName);
		} else {
			viewHolder.adp_course_title.setText(dataCourse.courseName);
		}
		viewHolder.adp_course_main_teacher.setText(mContext
				.getString(R.string.ot_list_main_teacher)
				+ dataCourse.teacherName);
		viewHolder.adp_course_hour.setText(mContext
				.getString(R.string.ot_list_class_hour) + dataCourse.sum_course);
		viewHolder.adp_course_price.setText(mContext
				.getString(R.string.ot_list_price) + dataCourse.money);
		viewHolder.adp_course_play_times.setText(GlobalUtils
				.parseInt(dataCourse.now_hits)
				+ mContext.getString(R.string.ot_list_play_times));
		// Thumbnails use the loader and options from GlobalUtils with their own default drawable,
		// not ImageDisplayOptions.
		GlobalUtils.getImageLoader(mContext).displayImage(
				dataCourse.imgSrc,
				viewHolder.adp_course_image,
				GlobalUtils.getDisplayImageOptions(mContext,
						R.drawable.online_teaching_default_thubnail));
		// The tag must point at this row's course before setChecked runs. A recycled checkbox
		// still carries the listener, which reads the tag and would otherwise write this state
		// under the previous row's courseID.
		viewHolder.adp_course_checked.setTag(dataCourse);
		if (isSelected) {
			viewHolder.adp_course_checked.setVisibility(View.VISIBLE);
			if (statusMap.containsKey(dataCourse.courseID)) {
				viewHolder.adp_course_checked.setChecked(statusMap
						.get(dataCourse.courseID));
			}
		} else {
			viewHolder.adp_course_checked.setVisibility(View.GONE);
		}
		// A fully bought series hides the checkbox even in select mode, shows the purchased label,
		// and is forced to false in statusMap, adding an entry even outside select mode. A partly
		// bought one shows payNum in the count text, for example 4 when sum_course is 10 and
		// payNum is 4.
		if (dataCourse.sum_course > 0 && dataCourse.payNum > 0) {
			if (dataCourse.payNum == dataCourse.sum_course) {
				viewHolder.adp_course_checked.setVisibility(View.GONE);
				viewHolder.adp_course_has_payed.setVisibility(View.VISIBLE);
				viewHolder.adp_course_has_payed.setText(mContext
						.getString(R.string.ot_my_purchased));
				// 改变状态，一点都不能少的
				statusMap.put(dataCourse.courseID, false);
			} else {
				viewHolder.adp_course_has_payed.setVisibility(View.VISIBLE);
				viewHolder.adp_course_has_payed.setText(String.format(
						mContext.getString(R.string.ot_has_payed_count),
						dataCourse.payNum));
			}
		} else {
			viewHolder.adp_course_has_payed.setVisibility(View.GONE);
		}
		// The listener is attached last, after this row's checked state and visibility are set.
		viewHolder.adp_course_checked
				.setOnCheckedChangeListener(onCheckedChangeListener);
		return convertView;
	}

	public class ViewHolder {
		ImageView adp_course_image;
		TextView adp_course_title;
		TextView adp_course_main_teacher;
		TextView adp_course_hour;
		TextView adp_course_price;
		TextView adp_course_play_times;
		CheckBox adp_course_checked;
		TextView adp_course_has_payed;
	}

}
