/*
 * Stand-in for the Smaato SOMA banner SDK (not served): the outcome of a banner request.
 */
package com.smaato.soma;

public enum ErrorCode {
	NO_ERROR, NO_AD_AVAILABLE
}
