/*
 * Stand-in for the Smaato SOMA banner SDK (not served): the settings of a banner request, kept
 * as set.
 */
package com.smaato.soma;

public class AdSettings {
	int publisherId;
	int adspaceId;
	int bannerWidth;
	int bannerHeight;
	boolean dimensionStrict;
	AdDimension adDimension = AdDimension.DEFAULT;
	AdType adType = AdType.IMAGE;

	public void setPublisherId(int publisherId) {
		this.publisherId = publisherId;
	}

	public void setAdspaceId(int adspaceId) {
		this.adspaceId = adspaceId;
	}

	public void setAdDimension(AdDimension adDimension) {
		this.adDimension = adDimension;
	}

	public void setAdType(AdType adType) {
		this.adType = adType;
	}

	public void setBannerWidth(int bannerWidth) {
		this.bannerWidth = bannerWidth;
	}

	public void setBannerHeight(int bannerHeight) {
		this.bannerHeight = bannerHeight;
	}

	public void setDimensionStrict(boolean dimensionStrict) {
		this.dimensionStrict = dimensionStrict;
	}
}
