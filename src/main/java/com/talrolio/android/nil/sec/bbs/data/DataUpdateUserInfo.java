/*
 * Nested public holders with no logic; the count arrives as text and needs parsing before use.
 */
package com.talrolio.android.nil.sec.bbs.data;

/** Answer to a forum profile update: sum_replys counts the user's unread replies. */
public class DataUpdateUserInfo {
    public Data data;

    public static class Data {
        public String sum_replys;
    }
}
