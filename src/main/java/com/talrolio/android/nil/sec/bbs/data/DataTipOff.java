/*
 * Nested public holders with no logic; data.status is the whole answer.
 */
package com.talrolio.android.nil.sec.bbs.data;

/** Answer to a report of an article. */
public class DataTipOff {
    public Data data;

    public static class Data {
        public boolean status;
    }
}
