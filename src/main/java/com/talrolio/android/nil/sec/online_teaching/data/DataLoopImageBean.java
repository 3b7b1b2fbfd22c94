/*
 * Nested public holders with no logic; which of courseID, seriesName, code and link are set
 * depends on course_type.
 */
package com.talrolio.android.nil.sec.online_teaching.data;

import java.util.ArrayList;

/**
 * Banner images. course_type 1 and 2 open a course (by courseID, else seriesName, with source
 * code), 3 and 4 open link in the browser.
 */
public class DataLoopImageBean {
    public ArrayList<DataLoopImage> data;

    public static class DataLoopImage {
        public String image;
        public int course_type;
        public String courseID;
        public String seriesName;
        public String code;
        public String link;
    }
}
