package com.zalberio.mapmarker.IND.parser;

import com.zalberio.mapmarker.cgge.address.AddressNumber;

import java.util.List;

/**
 * HNR Pattern
 */
public interface IHNRPattern {
	
	/**
	 * Gets the list of identified probable Address Numbers from the input string.
	 * @param address The address string to be parsed.
	 * @return List of AddressNumber
	 */
	public List<AddressNumber> getpatterns(String address);
}
