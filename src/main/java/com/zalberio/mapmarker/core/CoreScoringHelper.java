package com.zalberio.mapmarker.core;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StringScorer;

/**
 * Scorers created here pass true to StringScorer for every street comparison in the core module.
 */
public final class CoreScoringHelper implements IScoringHelper
{
	public CoreScoringHelper()
	{
	}

	/**
	 * gets a basic string scorer
	 * @return the string scorer
	 */
	@Override
	public StringScorer makeStringScorer()
	{
		return new StringScorer(true);
	}

	/**
	 * Wraps and creates a new scoring address
	 * @param addr The address to wrap
	 * @param constraints The constraints that control and configure this process
	 * @param handler The handler set on the constraints afterwards
	 */
	@Override
	public ScoringAddress makeScoringAddress(
		Address addr,
		IConstraints constraints,
		IHandler handler)
	{
		ScoringAddress scoringAddress = new ScoringAddress(addr);
		// Chars to ignore are read from the handler argument, which then replaces the handler
		// currently on the constraints on the next line.
		scoringAddress.setCharsToIgnore(
			handler.getMatcherConstants().getStreetMatcherConstants().getCharsToIgnore());
		// This call leaves the constraints bound to the passed handler for every later step.
		constraints.setHandler(handler);
		return scoringAddress;
	}

	/**
	* @param pa the address to copy
	* @return a functional copy
	*
	*/
	@Override
	public Address makeParsedAddressCopy(Address pa)
	{
		return new AddressImpl(pa);
	}

}
