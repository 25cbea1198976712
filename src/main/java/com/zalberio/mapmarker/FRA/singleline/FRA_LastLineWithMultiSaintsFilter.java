/*
 * Accepts a split unless its post-address tokens hold two or more saint abbreviations. It finds
 * the first saint from index 0, then calls postIndexOfSaint again from the index after that hit.
 */
package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

/**
 * Rejects a split if the last line contains more than one saint abbreviation.
 * 
 */
public class FRA_LastLineWithMultiSaintsFilter implements IAddressSplitFilter {

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter#accept(com.zalberio.mapmarker.core.singleline.IAddressSplit, com.zalberio.mapmarker.IConstraints)
	 */
	public boolean accept(final IAddressSplit split, final IConstraints constraints) {
		
        final FRA_SplitHelper toks = ((FRA_AddressSplit)split).getHelper();
        
		// With fewer than two post tokens, a second saint cannot occur.
		if (toks.getPostCount() < 2) {	
				return true;
		}
        
        final int stIdx = toks.postIndexOfSaint(0);
        
        // No first hit, or no second hit after it, means at most one saint.
        if (stIdx < 0 || toks.postIndexOfSaint(stIdx + 1) < 0) {
			return true;
        }
        
		return false;
	}

}
