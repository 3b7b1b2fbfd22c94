/*
 * Serializable so CategoryActivity can receive the whole category list as one intent extra.
 */
package com.talrolio.android.nil.online.entity;

import java.io.Serializable;

/** A category of the video portal. */
public class AiqiyiCategoryData implements Serializable {

	public String shortName;
	public String categoryName;
	public String categoryId;
}
