/*
 * Gson target of the home request; a key absent from the reply leaves its field null, or false for
 * ret.
 */
package com.talrolio.android.nil.online.entity;

import java.util.ArrayList;

/** The portal's home page: carousel, hot albums, columns and the category list. */
public class AiqiyiHomePageWraper {

	public boolean ret;
	public Data data;

	public static class Data {
		public ArrayList<AiqiyiData> carousel;
		public ArrayList<AiqiyiData> hots;
		public ArrayList<AiqiyiDataItem> columns;
		public ArrayList<AiqiyiCategoryData> category_list;
	}
}
