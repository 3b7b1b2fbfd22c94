/*
 * Stand-in for the Smaato SOMA banner SDK (not served): told the answer to each banner request.
 */
package com.smaato.soma;

import com.smaato.soma.exception.AdReceiveFailed;

public interface AdListenerInterface {
	void onReceiveAd(AdDownloaderInterface downloader, ReceivedBannerInterface banner) throws AdReceiveFailed;
}
