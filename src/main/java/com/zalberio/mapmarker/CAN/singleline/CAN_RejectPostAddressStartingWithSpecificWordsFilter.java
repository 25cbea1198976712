package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * We Do <i>NOT</i> want to match against a bottom line of more than one word
 * that starts with HALL or HALLS.
 */
public class CAN_RejectPostAddressStartingWithSpecificWordsFilter implements IAddressSplitFilter
{
	private static Set<String> badStartWords;
	
	static
	{
		badStartWords = new HashSet<String>();
		badStartWords.add("HALL");
		badStartWords.add("HALLS");
		// The set is replaced by an unmodifiable view once filled, so later code cannot add start
		// words.
		badStartWords = Collections.unmodifiableSet(badStartWords);
	}
	
	@Override
	public boolean accept(IAddressSplit split, IConstraints constraints)
	{
		
		StringWithTokens llToks = new StringWithTokens(split.getAddress().getPostAddress());
		// A single word post address such as "HALL" alone is kept; only two or more words starting
		// with HALL or HALLS are rejected, in any case.
		if (llToks.size() > 1 && badStartWords.contains(llToks.getFirstToken().toUpperCase()))
			return false;
		return true;
	}
}
