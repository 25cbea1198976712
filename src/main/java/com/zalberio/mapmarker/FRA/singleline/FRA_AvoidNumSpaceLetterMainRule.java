package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.FRA.FRA_ParsedAddress;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * FRA: Return a preference in favor of a parse that includes a letter 
 * in the main address that is NOT part of a single number we have already seen
 * in the main.  This rejects choosing a parse in which we see a number
 * and a single letter typically in the main, and prefers
 * a parse that puts e.g. OT in the main as a full word.
 * 
 */
public class FRA_AvoidNumSpaceLetterMainRule implements Comparator<IAddressParsing> {
	
	/**
	 * The compiled regex pattern for significant number/single-letter in main address lines. 
	 */
	private static Pattern pattern = Pattern.compile("^\\d+\\s+[a-z]{1}$", Pattern.CASE_INSENSITIVE);

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		
		// Only the first parsed address of each parsing is compared, and the cast assumes the
		// parse was built by the FRA parser.
		final FRA_ParsedAddress parse1 = (FRA_ParsedAddress) o1.getParse()[0];
		final FRA_ParsedAddress parse2 = (FRA_ParsedAddress) o2.getParse()[0];
		
		final String main1 = parse1.getMainAddress();
		final String main2 = parse2.getMainAddress();
		
		if (main1 != null && main2 != null) {
			
			// Anchored at both ends, so the whole main must be a number and one letter, e.g. "12
			// B" matches but "12 B RUE" does not.
			final Matcher m1 = pattern.matcher(main1);
			final Matcher m2 = pattern.matcher(main2);
			
			final boolean match1 = m1.find();
			final boolean match2 = m2.find();
			
			// Negative means o1 is preferred, so the parse without the number-letter main wins; if
			// either main is null the rule stays neutral.
			if (match2 && !match1) {
				return -1;
			}
			if (match1 && !match2) {
				return 1;
			}
		}
		
		return 0;
	}

}
