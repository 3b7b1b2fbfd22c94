/* Stand-in for the WeChat SDK's file share object (the SDK is not served; nothing is sent). */
package com.tencent.mm.sdk.openapi;

import java.io.File;

public class WXFileObject implements WXMediaMessage.IMediaObject {
	public String filePath;

	@Override
	public boolean checkArgs() {
		return filePath != null && new File(filePath).isFile();
	}
}
