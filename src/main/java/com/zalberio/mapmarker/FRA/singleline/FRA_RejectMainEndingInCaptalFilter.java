package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringWithTokens;

/**
 * Filter post match addresses if the main address <br>
 * ends in &quot;Captal&quot;.
 *
 */
public class FRA_RejectMainEndingInCaptalFilter implements IAddressSplitFilter {



	public boolean accept(IAddressSplit split, IConstraints constraints) {
		//return false for LILLE METROPOLE captal
		String main = split.getAddress().getMainAddress();
		if(main != null) {
			// The last token is compared, so "LILLE METROPOLE Captal" is rejected in any case but
			// "CAPTALE" is not.
			StringWithTokens toks = new StringWithTokens(main);
			if(toks.getLastToken().toUpperCase().equals("CAPTAL")) {
				return false;
			}
		}
		return true;
	}

}
