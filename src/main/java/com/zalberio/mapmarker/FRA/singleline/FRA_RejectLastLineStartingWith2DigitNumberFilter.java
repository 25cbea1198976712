package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * FRA: Rejects items for which the last line starts with a two digit number,
 * which does not look like a proper place name or postcode.
 * 
 */
public class FRA_RejectLastLineStartingWith2DigitNumberFilter implements IAddressSplitFilter {
	/**
	 * Two leading digits then a word boundary: "12 X" rejects but five-digit postcodes like
	 * "75000" pass.
	 */
	private static Pattern pattern = Pattern.compile("^\\d{2}\\b");
	
	@Override
	public boolean accept(final IAddressSplit split, final IConstraints constraints) {
		
		final String lastLine = split.getAddress().getPostAddress();
	
		if(lastLine != null){
			
			final Matcher m = pattern.matcher(lastLine);
			if(m.find()){
				return false;
			}
		}

		return true;
	}
}
