package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

/**
 * Rejects a split if the last line contains ONLY the word ST or STE,
 * or only ST or STE together with a postcode.
 * 
 */
public class FRA_CityNamedSaintFilter implements IAddressSplitFilter {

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
        
        // Reject a single St or Ste that only accompanies a postcode
        if (toks.getPostCount() == 2 && postcodeInPost >= 0 && toks.postIndexOfSaint(0) >= 0) {
        	return false;
        }
        
        // Rejects a last line that is just the saint word.
        if (toks.getPostCount() == 1 && toks.postIndexOfSaint(0) == 0) {
        	return false;
        }
        
		return true;
	}

}
