/*
 * Gives, for an address pointer, the filter that picks areas to read.
 */
package com.zalberio.mapmarker.autosuggest.dp;

public interface IAddressPtrMapReadingFilter {
	IAreaIDReadingFilter getAddressIDReadingFilter(int addressPtr);
}
