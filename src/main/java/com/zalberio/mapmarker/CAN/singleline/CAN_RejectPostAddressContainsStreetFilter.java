/*
 * Rejects a split whose post address contains one of six street-type words as a whole token. A
 * null post address, or a split produced by a reverse split, is accepted without checking.
 */
package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class CAN_RejectPostAddressContainsStreetFilter implements IAddressSplitFilter 
{
	private static final Set commonStreetTypes;
	
	static
	{
		Set tempSet = new HashSet();
		tempSet.add("STREET");
		tempSet.add("BLVD");
		tempSet.add("AVENUE");
		tempSet.add("AVE");
		tempSet.add("RD");
		tempSet.add("ROAD");
		
		// now we wrap the set in an unmodifiable form so that users can't modify it.
		commonStreetTypes = Collections.unmodifiableSet(tempSet);
	}
	
	public boolean accept(IAddressSplit split, IConstraints constraints)
	{
		String postaddress = split.getAddress().getPostAddress();
		if (postaddress != null)
		{
			if (!split.isFromReverseSplit())
			{
			StringWithTokens toks = new StringWithTokens(postaddress);
			for (int i = 0; i < toks.size(); ++i)
			{
				// The match is exact and case-sensitive, so "Road" or "ST" in the post address
				// does not cause rejection; only the uppercase forms in the set do.
				if (commonStreetTypes.contains(toks.getToken(i)))
				return false;
			}
			}
		}
		
		return true;
	}
}
