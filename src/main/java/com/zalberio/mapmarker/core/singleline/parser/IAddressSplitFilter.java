package com.zalberio.mapmarker.core.singleline.parser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;

/**
 * This interface allows a caller to specify a filter for AddressSplit
 * objects.  The filter will be applied before any of the splits are parsed. 
 * 
 */
public interface IAddressSplitFilter
	{
	/**
	 * Test a single address split using the given constraints.
	 * 
	 * @param addressSplit address to test
	 * @param constraints constrains to use while testing
	 * @return true to include address in the list of splits being parsed, false otherwise
	 */
	boolean accept(IAddressSplit addressSplit, IConstraints constraints);	
	}
