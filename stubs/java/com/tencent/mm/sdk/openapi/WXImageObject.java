/* Stand-in for the WeChat SDK's image share object (the SDK is not served; nothing is sent). */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import java.io.File;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public String imagePath;
	Bitmap bitmap;

	public WXImageObject(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public boolean checkArgs() {
		return bitmap != null || imagePath != null && new File(imagePath).isFile();
	}
}
