/*
 * Stand-in for the Smaato SOMA banner SDK (not served): what fetched a banner.
 */
package com.smaato.soma;

public interface AdDownloaderInterface {
}
