package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.FRA.parser.FRA_Standardizer;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * A filter that rejects any address where the postal address contains a "BP" or "POBox"
 * that isn't followed by "cedex".
 *
 */
public class FRA_RejectLastLineWithNonCedexPoBoxFilter implements IAddressSplitFilter {

	public boolean accept(IAddressSplit split, IConstraints constraints) {
	    //check if there is a BP in the postal address
        String postAddressOrig = split.getAddress().getPostAddress();
        // Null and empty postal lines skip the check and are accepted.
        if ( !StringUtils.isEmpty(postAddressOrig) )
        {
	        // Patterns run on the standardized text, so they must be written for its case and
	        // punctuation rather than for the raw input.
	        String postAddress = FRA_Standardizer.standardizeCaseAndPunctuation(postAddressOrig);
	    	// Any single postbox pattern found rejects the split; order only affects which pattern
	    	// is tried first.
	    	for ( Pattern pattern : FRA_Standardizer.postboxPatterns )
	    	{
	    		Matcher matcher = pattern.matcher( postAddress );
	    		if ( matcher.find() )
	    		{
	    			return false;
	    		}
	    	}
        }
		return true;
	}

}
