/*
 * MD5 helper that only forwards to GlobalUtils.encrypt32, so any change to the output format
 * happens there.
 */
package com.talrolio.android.nil.lib;

import com.talrolio.android.nil.sec.utils.GlobalUtils;

/** MD5 of the passwords the account server and the private folder keep. */
public class MD5CheckLib {

	/** Lower-case hex MD5 of the text's UTF-8 bytes. */
	public static String getMD5String(String text) {
		return GlobalUtils.encrypt32(text);
	}
}
