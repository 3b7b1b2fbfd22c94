/*
 * Nested public holders with no logic; the groups, and the names within each group, keep the order
 * of their lists.
 */
package com.talrolio.android.nil.sec.online_teaching.data;

import java.util.ArrayList;

/** Course categories: each group has a name, its category names and the source code they share. */
public class DataCourseCategoryBean {
    public ArrayList<DataCourseCategory> data;

    public static class DataCourseCategory {
        public String assortment_name;
        public ArrayList<String> assortment_list;
        public String code;
    }
}
