/*
 * Public fields with no logic; counts stay strings, and the class is Serializable along with
 * DataUserInfo, so an article and its author serialize as one object graph.
 */
package com.talrolio.android.nil.sec.bbs.data;

import java.io.Serializable;

/** One forum article or reply, as the forum server sends it (addtime in epoch seconds). */
public class DataBBSArticle implements Serializable {
    public String id;
    public String msg;
    public String addtime;
    public String sum_reads;
    public String replys;
    public String new_reply;
    public DataUserInfo userinfo;
    /** Client-only placeholder row of an empty list. */
    public boolean isFakeData;
}
