/*
 * Inherits all behaviour from the library fragment of the same name; getInstance only returns a
 * new instance of this subclass.
 */
package com.talrolio.android.nil.online.fragment;

/** The partner short-video channel as a page of the online video tabs. */
public class ChannelXingyuefangVideos extends com.talrolio.recommend.fragment.ChannelXingyuefangVideos {

	public static ChannelXingyuefangVideos getInstance() {
		return new ChannelXingyuefangVideos();
	}
}
