package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.FRA.parser.FRA_Standardizer;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rejects a split that has postcode-like tokens in the main line
 *  when the post address contains no postcodes and the main line has tokens,
 *  unless the main line may be a PO Box.
 * 
 */
public class FRA_PostcodeInStreetLineOnlyFilter implements IAddressSplitFilter {

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter#accept(com.zalberio.mapmarker.core.singleline.IAddressSplit, com.zalberio.mapmarker.IConstraints)
	 */
	@Override
	public boolean accept(final IAddressSplit split, final IConstraints constraints) {
		
    	final FRA_SplitHelper toks = ((FRA_AddressSplit)split).getHelper();
    	
    	// The PO Box check runs on the raw main line, before the helper's token counts are
    	// consulted.
    	String main = split.getAddress().getMainAddress();
    	
    	if (main != null) {
    	
	    	main = FRA_Standardizer.standardizeCaseAndPunctuation(main);
    	
	    	// If the street line may be a PO Box, do not reject
		    for(final Pattern pattern : FRA_Standardizer.postboxPatterns) {
			
			    final Matcher matcher = pattern.matcher(main);
			
			    if (matcher.find()) {
				    return true;
			    }
		    }
    	}
    	
    	if (toks.getMainCount() <= 0) {
    		return true;
    	}
    	
    	// Rejects only when the main holds a postcode and the post holds none.
    	if (toks.postIndexOfTag("POSTCODE") < 0 
    		&& toks.mainIndexOfTag("POSTCODE") >= 0) {
    		return false;
    	}
    	
        return true;
	}
}
