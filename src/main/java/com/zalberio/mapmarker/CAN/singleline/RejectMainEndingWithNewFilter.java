package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringWithTokens;

/**
 * As Example of what we don't want to match: 
 * 
 * (NUMBER STREETNAME CRES NEW) (CITYNAME PROVINCE)
 * 
 */
public class RejectMainEndingWithNewFilter implements IAddressSplitFilter
{
	@Override
	public boolean accept(IAddressSplit split, IConstraints constraints)
	{
		String main = split.getAddress().getMainAddress();
		StringWithTokens toks = new StringWithTokens(main);
		// A main address of just "NEW" is kept; two or more words ending in NEW, in any case, are
		// rejected.
		if (toks.size() > 1 && toks.getLastToken().toUpperCase().equals("NEW"))
			return false; 
		return true; 
	}
}
