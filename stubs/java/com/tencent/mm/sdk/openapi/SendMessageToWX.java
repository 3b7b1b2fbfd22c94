/* Stand-in for the WeChat SDK's share request (the SDK is not served; nothing is sent). */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		public WXMediaMessage message;
		public int scene;
	}
}
