package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

/**
 * Rejects a split when the post address (last line) contains no postcode or city information.
 * 
 */
public class FRA_NoPostcodeOrCityFilter implements IAddressSplitFilter {

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter#accept(com.zalberio.mapmarker.core.singleline.IAddressSplit, com.zalberio.mapmarker.IConstraints)
	 */
	@Override
	public boolean accept(final IAddressSplit split, final IConstraints constraints) {
    	
    	// Unlike the other filters, a missing helper rejects the split instead of throwing.
    	final FRA_SplitHelper toks = ((FRA_AddressSplit)split).getHelper();
    	
    	if (toks == null) {
    		return false;
    	}
    	
    	final int postcodeInPost = toks.postIndexOfTag("POSTCODE");

		final int firstWordTokenInPost = toks.postIndexOfTag("WORD");
    	
        // If there is no postcode or city, reject
        if (postcodeInPost < 0 && firstWordTokenInPost < 0) {
        	return false;
        }
        
        // If JUST a standalone postcode, reject
        if (postcodeInPost >= 0 && firstWordTokenInPost < 0 && toks.getPostCount() == 2) {
        	return false;
        }   	
        
        return true;
	}

}
