/*
 * Public string fields only; Serializable so it can be written out inside a serialized
 * DataBBSArticle.
 */
package com.talrolio.android.nil.sec.bbs.data;

import java.io.Serializable;

/** A forum user: the author of an article or reply. */
public class DataUserInfo implements Serializable {
    public String id;
    public String mobo_id;
    public String nicename;
    public String pic;
}
