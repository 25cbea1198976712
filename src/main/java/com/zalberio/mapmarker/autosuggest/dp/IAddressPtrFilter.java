/*
 * Decides whether a given address pointer is accepted.
 */
package com.zalberio.mapmarker.autosuggest.dp;

public interface IAddressPtrFilter {
	boolean allowAddressPtr (AddressPtr ptr);
}
