/* Stand-in for the DLNA control point's action result callback (the DLNA SDK is not served). */
package com.jalrevik.dlna.new_sdk.dmc;

public class ActionController {

	public interface ActionResultListener {
		void onResult(boolean success, int errorCode, String errorMsg);
	}
}
