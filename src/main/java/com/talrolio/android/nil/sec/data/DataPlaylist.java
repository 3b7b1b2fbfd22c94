/*
 * Public fields only: a new entry starts checkable and not an ad, with adType left at 0 until set.
 */
package com.talrolio.android.nil.sec.data;

import java.io.Serializable;

/** One entry of the playlist page: an .m3u file or a built-in list, or an ad row. */
public class DataPlaylist implements Serializable {
	public String name;
	public String path;
	public String info;
	public boolean couldBeChecked = true;
	public boolean isAd = false;
	public int adType;
}
