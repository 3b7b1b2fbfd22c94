/*
 * Public fields only; everything but type is kept as display text, and fields that don't apply to
 * a stream's type can stay null.
 */
package com.talrolio.android.nil.sec.data;

/** One stream row of the attributes dialog: type 1 video, 2 audio, 3 subtitle. */
public class DataAttri {
	public int type;
	public String codecName;
	public String bitrate;
	public String resolution;
	public String sampleRate;
	public String channels;
	public String title;
	public String language;
}
