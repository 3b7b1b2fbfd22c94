/*
 * Stand-in for the Smaato SOMA banner SDK (not served): the banner sizes the app names.
 */
package com.smaato.soma;

public enum AdDimension {
	DEFAULT
}
