/*
 * Plain holder for one course. Each setter assigns one field with no checks. Several setter names
 * differ from their fields: setHour sets hours, setOldPrice sets price and setEnrolUrl sets
 * regi_url. Keep these pairings in mind when mapping feed tags to setters.
 */
package com.talrolio.android.nil.online.entity;

/** A course of the education channel; the fields are named after the feed's tags. */
public class Education {

	public String title;
	public String hours;
	public String listen_url;
	public String price;
	public String newprice;
	public String detail_url;
	public String regi_url;
	public String update;
	public String tags;
	/**
	 * The id fields are ints and stay 0 until set.
	 */
	public int categoryId;
	public int productId;
	public int listenId;
	public String productType;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setHour(String hours) {
		this.hours = hours;
	}

	public void setListenUrl(String listen_url) {
		this.listen_url = listen_url;
	}

	public void setOldPrice(String price) {
		this.price = price;
	}

	public void setNewPrice(String newprice) {
		this.newprice = newprice;
	}

	public void setDetailUrl(String detail_url) {
		this.detail_url = detail_url;
	}

	public void setEnrolUrl(String regi_url) {
		this.regi_url = regi_url;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setListenId(int listenId) {
		this.listenId = listenId;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}
}
