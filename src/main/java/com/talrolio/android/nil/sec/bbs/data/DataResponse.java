/*
 * Nested public holders with no logic, shaped like the forum's other replies under data.
 */
package com.talrolio.android.nil.sec.bbs.data;

/** Answer to posting an article or reply: stats tells success, id the new post, title the error text. */
public class DataResponse {
    public Data data;

    public static class Data {
        public boolean stats;
        public String id;
        public String title;
    }
}
