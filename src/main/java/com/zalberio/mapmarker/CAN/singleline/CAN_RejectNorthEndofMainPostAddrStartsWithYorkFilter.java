package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringWithTokens;

/**
 * (STREETNAME1) (ST/STREETTYPE) NORTH YORK ON is not split as
 * 	(STREETNAME1) (ST/STREETTYPE) NORTH (YORK) ON
 * so that NORTH is not taken as a directional at the end of the main address
 * while YORK starts the post address.
 */
public class CAN_RejectNorthEndofMainPostAddrStartsWithYorkFilter implements IAddressSplitFilter
{	
	@Override
	public boolean accept(IAddressSplit split, IConstraints constraints)
	{
		StringWithTokens mainToks = new StringWithTokens(split.getAddress().getMainAddress());
		StringWithTokens llToks = new StringWithTokens(split.getAddress().getPostAddress());
		
		// The match ignores case, so "North" followed by "york" is rejected too; either side being
		// empty keeps the split.
		if (mainToks.size() > 0 && mainToks.getLastToken().toUpperCase().equals("NORTH")){
			if (llToks.size() > 0 && llToks.getFirstToken().toUpperCase().equals("YORK")){
				return false;
			}
		}
		// Any split that is not exactly NORTH at the end of main and YORK at the start of post
		// passes.
		return true;
	}
}
