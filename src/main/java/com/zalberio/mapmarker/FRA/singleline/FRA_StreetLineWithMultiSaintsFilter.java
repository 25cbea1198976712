package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.FRA.parser.FRA_AddressEntityParser;
import com.zalberio.mapmarker.FRA.parser.SubAddressList;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

/**
 *  filters bgroups in which there is only a street and the regex does not match correctly<br>
 *  (e.g. Faubourg St-Jacques is split into the bgroups Faubourg St and Jacques)
 *
 */

public class FRA_StreetLineWithMultiSaintsFilter implements IAddressSplitFilter {
	
	/** 
	 * @see com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter#accept(com.zalberio.mapmarker.core.singleline.IAddressSplit, com.zalberio.mapmarker.IConstraints)
	 */
	public boolean accept(final IAddressSplit data, IConstraints constraints) {

		// The cast means this filter only accepts splits produced as FRA_AddressSplit; any other
		// implementation fails with a ClassCastException.
		FRA_SplitHelper toks = ((FRA_AddressSplit) data).getHelper();
		// With fewer than two main tokens there cannot be two saints, and ampersand lines are left
		// to other filters, so both pass.
		if (toks.getMainCount() < 2 || toks.mainContainsTag("AMPERSAND"))
			return true;
		
		SubAddressList subAddressList = FRA_AddressEntityParser.parse(data.getAddress().getMainAddress());
		// entity type 128: road prefix
		boolean doesNotImplyAddress = (subAddressList.size() <= 1) && (subAddressList.getItemsForType(128) != null);
		
		// Reject only when the line parses to at most one entity that includes a road prefix (type
		// 128) and holds two saint tokens, the second searched from just after the first.
		if (doesNotImplyAddress){
			int idx = toks.mainIndexOfSaint(0);
			if (idx >= 0 && toks.mainIndexOfSaint(idx + 1) >= 0)
				return false;
		}

		// Every split not matched above is kept.
		return true;
	}
}
