/*
 * Nested public holders with no logic; each tag's rows reuse DataCourseBean.DataCourse.
 */
package com.talrolio.android.nil.sec.online_teaching.data;

import java.util.ArrayList;

/** The recommend page: course lists grouped under a page name each. */
public class DataRecommendCourseBean {
    public ArrayList<CourseListTag> data;

    public static class CourseListTag {
        public String page_name;
        public ArrayList<DataCourseBean.DataCourse> page_list;
    }
}
