/*
 * Serializable holder of a single media address string.
 */
package com.talrolio.ad.data;

import java.io.Serializable;

/** Where one image or video of an ad is fetched from. */
public class AdMediaUrlData implements Serializable {
	public String url;
}
