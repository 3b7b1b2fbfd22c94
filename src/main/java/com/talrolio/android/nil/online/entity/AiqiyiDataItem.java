/*
 * Filled by Gson as part of the home page reply; each field name is the JSON key it reads.
 */
package com.talrolio.android.nil.online.entity;

import java.util.ArrayList;

/** A column of the portal's home page: its title, category and first albums. */
public class AiqiyiDataItem {

	public String title;
	public String categoryId;
	public ArrayList<AiqiyiData> albums;
}
