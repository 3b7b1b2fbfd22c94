/* Stand-in for the WeChat SDK's request base class (the SDK is not served). */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
