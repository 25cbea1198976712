/*
 * Rejects a split whose main address ends in " ST" after a word whose expanded thoroughfare type
 * name is AVENUE, unless the post address itself begins with "ST ". The word before ST is looked
 * up first as a type name, then as a preferred name.
 */
package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.CAN.parser.CAN_NewThoroughfareTypes;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringWithTokens;

/**
 * This should not be allowed:
 * (NUMBER STREETNAME AVENUE ST) (CITY)
 */
public class RejectAveSTFilter implements IAddressSplitFilter
{
	public boolean accept(IAddressSplit split, IConstraints constraints)
	{
		String main = split.getAddress().getMainAddress();
		String lastline = split.getAddress().getPostAddress();
		
		StringWithTokens mainToks = new StringWithTokens(main);
		if (main != null && lastline != null)
		{
			// last two words in main address are "AVENUE ST"
			
			if (main.toUpperCase().endsWith(" ST") && !(lastline.toUpperCase().startsWith("ST ")))
			{
				CAN_NewThoroughfareTypes.KeyInfo keyInfo;
				
				// Needs at least two tokens; with a single token nextToLast is null and the split
				// is accepted.
				String nextToLast = (mainToks.size() > 1) ? mainToks.getToken(mainToks.size() - 2).toUpperCase() : null;
				if (nextToLast != null)
				{
					keyInfo = CAN_NewThoroughfareTypes.lookupByTypeName(nextToLast);
					if (keyInfo == null)
						keyInfo = CAN_NewThoroughfareTypes.lookupByPreferredName(nextToLast);
					if (keyInfo != null && keyInfo.getExpandedTypeName().equals("AVENUE"))
						return false;
				}
			}
		}
		return true;
	}
}
