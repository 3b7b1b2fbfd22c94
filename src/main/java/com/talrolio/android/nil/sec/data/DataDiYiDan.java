/*
 * Nested public holders; the cached file's path sits at post.postVideo.downloadPath and its title
 * at post.contentTitle.
 */
package com.talrolio.android.nil.sec.data;

/** One item of the videoCache.txt list that a video app keeps: a cached video and its post's title. */
public class DataDiYiDan {
	public Post post;

	public static class Post {
		public String contentTitle;
		public PostVideo postVideo;
	}

	public static class PostVideo {
		public String downloadPath;
	}
}
