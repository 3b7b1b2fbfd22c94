/*
 * Public fields filled by Gson from the portal's replies, so each field name must match its JSON
 * key.
 */
package com.talrolio.android.nil.online.entity;

/** A video (album) of the video portal: titles, poster images, page link and HTML5 player URL. */
public class AiqiyiData {

	public String title;
	public String subtitle;
	public String image;
	public String thumbs_image;
	public String link;
	public String h5playerurl;
}
