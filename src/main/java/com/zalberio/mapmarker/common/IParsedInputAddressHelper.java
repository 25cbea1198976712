package com.zalberio.mapmarker.common;

/**
 * This interface defines the behaviour of a delegate executed
 * after parsing is complete and before element matching begins, for example
 * to uppercase the input data and create the formattedInputStreet.
 */
public interface IParsedInputAddressHelper {
	
	/**
	 * The result may be a different object from parsedAddr, as CoreParsedInputAddressHelper shows;
	 * callers must continue with the return value.
	 */
	Address AdjustParsedInputAddress(Address parsedAddr);
	
}
