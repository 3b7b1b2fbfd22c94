/*
 * Stand-in for the Smaato SOMA banner SDK (not served): a listener's failure to take a banner.
 */
package com.smaato.soma.exception;

public class AdReceiveFailed extends Exception {
}
