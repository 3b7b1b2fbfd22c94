/*
 * Stand-in for the Smaato SOMA banner SDK (not served): the ad kinds the app names.
 */
package com.smaato.soma;

public enum AdType {
	IMAGE
}
