/*
 * Stand-in for the Smaato SOMA banner SDK (not served): the answer to a banner request.
 */
package com.smaato.soma;

public interface ReceivedBannerInterface {
	ErrorCode getErrorCode();
}
