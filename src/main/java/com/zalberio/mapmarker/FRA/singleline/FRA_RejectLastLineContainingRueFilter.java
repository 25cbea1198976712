package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * FRA: Rejects items for which the last line contains a RUE,
 * which does not look like a proper place name or postcode.
 * 
 */
public class FRA_RejectLastLineContainingRueFilter implements IAddressSplitFilter {

	/**
	 * Word boundaries keep words such as RUELLE from matching.
	 */
	private static Pattern ruePattern = Pattern.compile("\\bRUE\\b", Pattern.CASE_INSENSITIVE);
	
	@Override
	public boolean accept(final IAddressSplit split, final IConstraints constraints) {
		
		final String lastLine = split.getAddress().getPostAddress();	
		
		// A null last line is accepted; FRA_EmptyPostAddressFilter deals with emptiness.
		if (lastLine == null) {
			return true;
		}
		   
		final Matcher m = ruePattern.matcher(lastLine);
		
		if(m.find()){
			return false;
		}

		return true;
	}
}
