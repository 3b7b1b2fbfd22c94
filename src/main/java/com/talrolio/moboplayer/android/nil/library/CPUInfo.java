/*
 * Reports the device's processor count, read once when the class loads, and a fixed decoder
 * library file name.
 */
package com.talrolio.moboplayer.android.nil.library;

/** What the decoder needs to know of the CPU: its core count and the ffmpeg library to load. */
public class CPUInfo {

	public static int cpuCount = Runtime.getRuntime().availableProcessors();

	public static String getFFmpegName() {
		return "libffmpeg.so";
	}
}
