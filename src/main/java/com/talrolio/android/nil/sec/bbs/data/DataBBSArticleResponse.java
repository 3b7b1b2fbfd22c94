/*
 * Nested public holders with no logic; start and limit arrive as strings, so any paging arithmetic
 * has to parse them first.
 */
package com.talrolio.android.nil.sec.bbs.data;

import java.util.ArrayList;

/** A page of articles or replies; start and limit tell where the page begins and its size. */
public class DataBBSArticleResponse {
    public Data data;

    public static class Data {
        public boolean is_bbs_closed;
        public ArrayList<DataBBSArticle> rs;
        public String start;
        public String limit;
    }
}
