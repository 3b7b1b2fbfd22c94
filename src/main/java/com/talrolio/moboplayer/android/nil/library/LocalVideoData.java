/*
 * Serializable record of one video's last state; lastEndTime is in seconds, since WindowCreateLib
 * stores the position divided by 1000.
 */
package com.talrolio.moboplayer.android.nil.library;

import java.io.Serializable;

/** What the player keeps of one video between windows: path, decode mode, tracks, end time. */
public class LocalVideoData implements Serializable {
	public String absPath;
	public int lastDecodeMode;
	public int soundTrackSelectedIndex;
	public int subtitleSelectedIndex;
	public int lastEndTime;
}
