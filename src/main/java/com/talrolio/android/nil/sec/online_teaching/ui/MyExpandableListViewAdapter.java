/*
 * Shows recommended courses as a two-level list: each group is a tag entry from the bean's data
 * list, titled by its page_name, and each child is a course from that tag's page_list. setData
 * swaps in a new bean and calls notifyDataSetChanged. The list view then asks getGroupCount and
 * getChildrenCount for sizes, and getGroup and getChild for the items it renders. Every count and
 * lookup first checks the bean, its data list and the index, and returns 0 or null instead of
 * throwing when nothing has been set. Child rows reuse recycled views through ViewHolder; group
 * rows are inflated fresh each time.
 */
package com.talrolio.android.nil.sec.online_teaching.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.online_teaching.data.DataCourseBean;
import com.talrolio.android.nil.sec.online_teaching.data.DataRecommendCourseBean;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.moboplayer_release.R;

public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
    Context context;
    DataRecommendCourseBean dataRecommendCourseBean;

    public MyExpandableListViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole bean rather than merging into it, and the notify call makes the attached
     * list re-query counts and views.
     */
    public void setData(DataRecommendCourseBean dataRecommendCourseBean) {
        this.dataRecommendCourseBean = dataRecommendCourseBean;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return dataRecommendCourseBean != null && dataRecommendCourseBean.data != null ? dataRecommendCourseBean.data.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An out-of-range group index yields 0 children, e.g. a list of 3 tags asked for group 3.
        if (dataRecommendCourseBean == null || dataRecommendCourseBean.data == null || dataRecommendCourseBean.data.size() <= groupPosition)
            return 0;
        DataRecommendCourseBean.CourseListTag courseListTag = dataRecommendCourseBean.data.get(groupPosition);
        if (courseListTag.page_list != null)
            return courseListTag.page_list.size();
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return dataRecommendCourseBean != null && dataRecommendCourseBean.data != null && dataRecommendCourseBean.data.size() > groupPosition ?
                dataRecommendCourseBean.data.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (dataRecommendCourseBean == null || dataRecommendCourseBean.data == null || dataRecommendCourseBean.data.size() <= groupPosition)
            return null;
        DataRecommendCourseBean.CourseListTag courseListTag = dataRecommendCourseBean.data.get(groupPosition);
        if (courseListTag.page_list != null && courseListTag.page_list.size() > childPosition)
            return courseListTag.page_list.get(childPosition);
        return null;
    }

    /**
     * Every group and child id is 0, and hasStableIds returning false tells the list not to rely
     * on these ids across data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates a new row on each call without using convertView, so no holder is kept. A null
        // tag, from an index beyond the data, leaves the title as inflated.
        DataRecommendCourseBean.CourseListTag courseListTag = (DataRecommendCourseBean.CourseListTag) getGroup(groupPosition);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.adp_recommend_group_layout, null);
        TextView adp_recommend_group_title = (TextView) layout.findViewById(R.id.adp_recommend_group_title);
        if (courseListTag != null) {
            adp_recommend_group_title.setText(courseListTag.page_name);
        }
        return layout;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // page_list entries are cast to DataCourse here, so they must be of that type for the cast
        // to succeed.
        DataCourseBean.DataCourse dataCourse = (DataCourseBean.DataCourse) getChild(groupPosition, childPosition);
        ViewHolder viewHolder;
        // On first use a row inflates the layout and caches its child views in a ViewHolder stored
        // as the view's tag. Later calls with a recycled convertView read the holder back and only
        // rebind the data.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_course_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.adp_course_image = convertView.findViewById(R.id.adp_course_image);
            viewHolder.adp_course_title = convertView.findViewById(R.id.adp_course_title);
            viewHolder.adp_course_main_teacher = convertView.findViewById(R.id.adp_course_main_teacher);
            viewHolder.adp_course_hour = convertView.findViewById(R.id.adp_course_hour);
            viewHolder.adp_course_price = convertView.findViewById(R.id.adp_course_price);
            viewHolder.adp_course_play_times = convertView.findViewById(R.id.adp_course_play_times);
            viewHolder.adp_course_checked = convertView.findViewById(R.id.adp_course_checked);
            viewHolder.adp_course_has_payed = convertView.findViewById(R.id.adp_course_has_payed);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The course name is used when it is non-empty, or when there is no series name to fall
        // back on. E.g. courseName "" with seriesName "X" shows "X", while both null sets null
        // text.
        if (dataCourse.courseName != null && !"".equals(dataCourse.courseName) || dataCourse.seriesName == null) {
            viewHolder.adp_course_title.setText(dataCourse.courseName);
        } else {
            viewHolder.adp_course_title.setText(dataCourse.seriesName);
        }

        // Each label joins a localized prefix (a suffix for the play count) with the raw value by
        // string concatenation.
        viewHolder.adp_course_main_teacher.setText(context.getString(R.string.ot_list_main_teacher) + dataCourse.teacherName);
        viewHolder.adp_course_hour.setText(context.getString(R.string.ot_list_class_hour) + dataCourse.sum_course);
        viewHolder.adp_course_price.setText(context.getString(R.string.ot_list_price) + dataCourse.money);
        viewHolder.adp_course_play_times.setText(dataCourse.now_hits + context.getString(R.string.ot_list_play_times));

        // Loads the cover through the shared image loader, passing display options built with the
        // default thumbnail drawable.
        GlobalUtils.getImageLoader(context).displayImage(dataCourse.imgSrc, viewHolder.adp_course_image, GlobalUtils.getDisplayImageOptions(context, R.drawable.online_teaching_default_thubnail));

        // Paid status with sum_course 10: payNum 10 shows the fully purchased label, payNum 3
        // shows the count template filled with 3, and payNum 0 hides the label. Each branch sets
        // visibility explicitly because a recycled row may still show the previous course's state.
        if (dataCourse.sum_course > 0 && dataCourse.payNum > 0) {
            if (dataCourse.payNum == dataCourse.sum_course) {
                viewHolder.adp_course_checked.setVisibility(View.GONE);
                viewHolder.adp_course_has_payed.setVisibility(View.VISIBLE);
                viewHolder.adp_course_has_payed.setText(context.getString(R.string.ot_my_purchased));
            } else {
                viewHolder.adp_course_has_payed.setVisibility(View.VISIBLE);
                viewHolder.adp_course_has_payed.setText(String.format(context.getString(R.string.ot_has_payed_count), dataCourse.payNum));
            }
        } else {
            viewHolder.adp_course_has_payed.setVisibility(View.GONE);
        }
        // The checkbox ends hidden on every path, overriding anything set above.
        viewHolder.adp_course_checked.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds a row's child views so a recycled row skips the findViewById lookups. The fields are
     * package-visible and filled in getChildView.
     */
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
