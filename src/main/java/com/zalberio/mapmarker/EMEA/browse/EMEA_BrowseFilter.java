package com.zalberio.mapmarker.EMEA.browse;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.browse.IBrowseFilter;
import com.zalberio.mapmarker.core.matcher.MatcherException;

import java.util.List;

/**
 * The purpose of this filter is to provide an EMEA specific 
 * browse filter.
 */
public class EMEA_BrowseFilter implements IBrowseFilter 
{
	/**
	 * Filters the browse addresses; currently no filtering is applied.
	 * @param constraints
	 * @param inputAddress
	 * @param addresses
	 * @return the unchanged list of addresses.
	 * @throws MatcherException
	 */
	@Override
	public List filterAddresses    (
			IConstraints constraints,
			Address inputAddress,
			List addresses)
			throws MatcherException
	{
		// The list instance passed in is returned as is, so callers receive the same object,
		// including null when null is given.
		return addresses;	// Identity
	}
}
