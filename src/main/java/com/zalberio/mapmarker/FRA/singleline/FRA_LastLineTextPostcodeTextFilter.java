package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

/**
 * Rejects the split for multiple reasons related to a postcode NOT at the beginning of a line.
 * 
 */
public class FRA_LastLineTextPostcodeTextFilter implements IAddressSplitFilter {

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter#accept(com.zalberio.mapmarker.core.singleline.IAddressSplit, com.zalberio.mapmarker.IConstraints)
	 */
	public boolean accept(final IAddressSplit split, final IConstraints constraints) {
		
        // The helper must be set on the split; a null helper throws here.
        final FRA_SplitHelper toks = ((FRA_AddressSplit)split).getHelper();
        
		// If there is no main line, accept the split.
		if (toks.getMainCount() <= 0) {
			return true;
		}
        
        final int postcodeInPost = toks.postIndexOfTag("POSTCODE");
        
        // If post contains a postcode and stuff before it,
        // it had better have a valid region name after the postcode
        if (postcodeInPost > 0 && postcodeInPost != toks.getPostCount() - 1) {
        	
        	// The region check runs on the standardized text, so abbreviations are compared in
        	// standard form.
        	final String postAddress = toks.getStandardizedPostAddress();
        	
        	if (!FRA_SingleLineComparatorUtils.stringContainsValidStandardizedRegionNameTokens(postAddress)) {
            	return false;
        	}
        }
        
		return true;
	}

}
