/*
 * Serializable bean for one catalog entry, set and read through its getters and setters, while
 * heightWidthScale and xingyufengIndex are also open as public fields. The same class describes
 * both a category and a movie, so which fields matter depends on the level it came from.
 */
package com.talrolio.recommend.entity;

import java.io.Serializable;

/**
 * One entry of the movie catalog: a category (with its pages, item count and the place of the
 * partner channel) or a movie of a category.
 */
public class RecommendData implements Serializable {

	private String appName;
	private String nextLevelUrl;
	private String appImgUrl;
	private int appId;
	private int totalPage;
	private int childrenCount;
	public double heightWidthScale;
	/**
	 * xingyufengIndex has a setter but no getter, so readers use the public field.
	 */
	public int xingyufengIndex;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getNextLevelUrl() {
		return nextLevelUrl;
	}

	public void setNextLevelUrl(String nextLevelUrl) {
		this.nextLevelUrl = nextLevelUrl;
	}

	public String getAppImgUrl() {
		return appImgUrl;
	}

	public void setAppImgUrl(String appImgUrl) {
		this.appImgUrl = appImgUrl;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getChildrenCount() {
		return childrenCount;
	}

	public void setChildrenCount(int childrenCount) {
		this.childrenCount = childrenCount;
	}

	public void setXingyufengIndex(int xingyufengIndex) {
		this.xingyufengIndex = xingyufengIndex;
	}
}
