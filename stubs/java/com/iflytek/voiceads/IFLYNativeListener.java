/*
 * Stand-in for the iFlytek native ad SDK (not served): the app's callbacks for an ad request.
 */
package com.iflytek.voiceads;

import java.util.List;

public interface IFLYNativeListener {

	void onConfirm();

	void onCancel();

	void onAdFailed(AdError error);

	void onADLoaded(List<NativeADDataRef> ads);
}
