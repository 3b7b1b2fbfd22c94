/*
 * Nested public holders with no logic; ReplyBean reuses DataBBSArticle and DataUserInfo, so its
 * parent parts carry the same fields as a listed article and its author.
 */
package com.talrolio.android.nil.sec.bbs.data;

import java.util.ArrayList;

/** A page of the user's own replies, each with the article it answers and that article's author. */
public class DataMyReplies {
    public Data data;

    public static class Data {
        public ArrayList<ReplyBean> rs;
    }

    public static class ReplyBean {
        public String msg;
        public String addtime;
        public DataBBSArticle parentinfo;
        public DataUserInfo parentuser;
    }
}
