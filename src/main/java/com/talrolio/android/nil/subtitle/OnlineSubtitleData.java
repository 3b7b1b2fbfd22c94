/*
 * Plain mutable holder with three public string fields and no behavior of its own.
 */
package com.talrolio.android.nil.subtitle;

/** One online subtitle search result: the name shown, its download URL and where it was saved. */
public class OnlineSubtitleData {
	public String name;
	public String spath;
	public String savePath;
}
