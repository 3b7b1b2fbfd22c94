/*
 * Stand-in for the WeChat SDK's API handle (the SDK is not served). See WXAPIFactory: WeChat is
 * never installed here and nothing is sent.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean sendReq(BaseReq req);
}
