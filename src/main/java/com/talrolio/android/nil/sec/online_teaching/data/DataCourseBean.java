/*
 * Holds one parsed course-list response: a success flag, error and description text, and the list
 * of courses. Each course is a DataCourse carrying display strings plus series counts that tell
 * whether a series is fully bought.
 */
package com.talrolio.android.nil.sec.online_teaching.data;

import java.io.Serializable;
import java.util.ArrayList;

public class DataCourseBean implements Serializable {

    public int sso = 1;

    public boolean ret;
    public String error;
    ArrayList<String> teacherName = new ArrayList<String>();
    public String description;
    public ArrayList<DataCourse> data = new ArrayList<DataCourseBean.DataCourse>();

    /**
     * DataCourse is a non-static inner class, so every instance keeps a reference to its enclosing
     * DataCourseBean. Serializing a course therefore also serializes that bean.
     */
    public class DataCourse implements Serializable {
        public String courseID;
        public String imgSrc;
        public String courseName;
        public String teacherName;
        public String videoTime;
        public String money;
        public String now_hits;
        public String courseDescription;
        public String seriesName;
        public String updateTime;
        public int course_type = 1;
        public String code;
        public String netschool_source;
        public int sum_course;//系列课程课程总数
        public int payNum;//已经购买的课程数

        /**
         * True only when the series has at least one course and all are paid. sum_course 5 with
         * payNum 5 gives true, 5 with 3 gives false, and 0 with 0 gives false.
         */
        public boolean hasPayed() {
            return (sum_course > 0 && sum_course == payNum);
        }

        /**
         * Field-by-field copy, and the new course is bound to the same enclosing bean. The String
         * fields share the same immutable strings, so assigning a field on one copy never shows in
         * the other.
         */
        public DataCourse cloneDataCourse() {
            DataCourse dataCourse = new DataCourse();
            dataCourse.courseID = this.courseID;
            dataCourse.imgSrc = this.imgSrc;
            dataCourse.courseName = this.courseName;
            dataCourse.teacherName = this.teacherName;
            dataCourse.videoTime = this.videoTime;
            dataCourse.money = this.money;
            dataCourse.now_hits = this.now_hits;
            dataCourse.courseDescription = this.courseDescription;
            dataCourse.seriesName = this.seriesName;
            dataCourse.updateTime = this.updateTime;
            dataCourse.course_type = this.course_type;
            dataCourse.code = this.code;
            dataCourse.netschool_source = this.netschool_source;
            dataCourse.sum_course = this.sum_course;
            dataCourse.payNum = this.payNum;
            return dataCourse;
        }
    }

}
