package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.core.IScoringHelper;

import java.util.Locale;

/**
 * Handles the creation and customisation of Australian scoring classes.
 *
 */
public class AUS_ScoringHelper implements IScoringHelper
{
	public StringScorer makeStringScorer()
	{
		return new StringScorer(false, Locale.ENGLISH, null, true);
	}
	
	public ScoringAddress makeScoringAddress(Address addr, IConstraints constraints, IHandler handler)
	{
        AUS_ScoringAddress scoringAddress = new AUS_ScoringAddress(addr);
        // The chars to ignore are read from the handler passed in, which then replaces the one
        // already on the constraints.
        scoringAddress.setCharsToIgnore(handler.getMatcherConstants().getStreetMatcherConstants().getCharsToIgnore());
        constraints.setHandler(handler);
        return scoringAddress;
	}

	public Address makeParsedAddressCopy(Address pa)
	{
		return new AUS_ParsedAddress(pa);
	}
}
