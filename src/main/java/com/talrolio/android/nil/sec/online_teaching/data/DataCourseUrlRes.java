/*
 * sso defaults to 1, so it reads as a valid session unless it is set to 0.
 */
package com.talrolio.android.nil.sec.online_teaching.data;

/** Play address of a paid lesson; sso is 1 while the session is valid and 0 once it expired. */
public class DataCourseUrlRes {
    public String data;
    public int sso = 1;
}
