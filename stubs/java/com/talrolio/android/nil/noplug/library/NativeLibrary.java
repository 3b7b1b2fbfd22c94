/*
 * Stand-in for the older version's native decoder libraries (FFmpeg builds per CPU, which can't
 * be had): their loader. Names follow the device's CPU; loading reports success, as the older
 * screens play through Android's MediaPlayer here.
 */
package com.talrolio.android.nil.noplug.library;

import android.os.Build;

public class NativeLibrary {

	public static String getNativeFFmpegLibName() {
		String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "armeabi";
		return "ffmpeg_" + abi.replace('-', '_');
	}

	public static String getNativeFFmpegLibFileName() {
		return "lib" + getNativeFFmpegLibName() + ".so";
	}

	public static boolean loadNativeLibrary() {
		return true;
	}

	public static int getSDKVersionNumber() {
		return Build.VERSION.SDK_INT;
	}
}
