/*
 * Stand-in for the iFlytek native ad SDK (not served): one loaded native ad. The stand-in loads
 * none, so nothing implements it.
 */
package com.iflytek.voiceads;

import android.view.View;

public interface NativeADDataRef {

	String getTitle();

	String getAdSourceMark();

	String getImage();

	void onExposured(View view);

	void onClicked(View view);
}
