package com.zalberio.mapmarker.MYS.address;

import com.zalberio.mapmarker.cgge.address.AddressNumber;

/**
 * An extended version of the base class AddressNumber.
 * Added a member array in order to get the start and end index of the address number.
 *
 */
public class MYS_AddressNumber extends AddressNumber {

	private String addNum;

	/**
	 * Public and mutable; holds two slots, start and end index, both 0 until set by the caller.
	 */
	public int[] startEndInx;

	public MYS_AddressNumber(String addNum) {
		this.addNum = addNum;
		this.startEndInx = new int[2];
	}

	@Override
	public String toString() {
		// Returns the text given at construction, which other parsers compare against input
		// tokens.
		return addNum;
	}

	public int[] getStartEndIndex() {
		return startEndInx;
	}


}
