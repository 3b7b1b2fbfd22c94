/* Stand-in for the WeChat SDK's emoji share object (the SDK is not served; nothing is sent). */
package com.tencent.mm.sdk.openapi;

import java.io.File;

public class WXEmojiObject implements WXMediaMessage.IMediaObject {
	public String emojiPath;

	@Override
	public boolean checkArgs() {
		return emojiPath != null && new File(emojiPath).isFile();
	}
}
