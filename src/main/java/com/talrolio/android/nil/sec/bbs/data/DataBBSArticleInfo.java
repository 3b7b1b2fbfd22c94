/*
 * Nested public holders with no logic; the article sits two levels down, at data.rs.
 */
package com.talrolio.android.nil.sec.bbs.data;

/** One article (or reply) fetched by its id. */
public class DataBBSArticleInfo {
    public Data data;

    public static class Data {
        public DataBBSArticle rs;
    }
}
