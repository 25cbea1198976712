package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.AUS.parser.AUS_ThoroughfareTypes;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Rejects splits whose last line consists only of a state abbreviation and
 * a postcode while the main address has more than two tokens.  It is
 * presumed the trailing main address tokens are street address data items
 * that belong together with the last line.
 * 
 * Constraints:
 * If the two tokens before the last token of the main address are numeric,
 * the split is accepted.
 * If the last token of the main address is a thoroughfare type or a number,
 * the split is accepted.
 */
public class AUS_RejectLastLineStartingWithStatePostCodeFilter implements IAddressSplitFilter
{
	/**
	 * Whole last line must be state then exactly four digits.
	 */
	static Pattern pattern = Pattern.compile("^(QLD|NSW|VIC|SA|WA|TAS|NT|ACT)\\s+\\d{4}\\s*$", Pattern.CASE_INSENSITIVE);

	public boolean accept(IAddressSplit split, IConstraints constraints)
	{
		String main = split.getAddress().getMainAddress();
		String postAddress = split.getAddress().getPostAddress();
		
		StringWithTokens swt = new StringWithTokens(main);
		// Needs at least three main tokens so that lastpos - 2 is a valid index.
		if (swt.size() > 2 && (postAddress != null))
		{
			int lastpos = swt.size() - 1;
			String preceding2 = swt.getToken(lastpos - 2);
			String preceding = swt.getToken(lastpos - 1);
			// if the two tokens before the last are numbers, presume they are house numbers
			boolean firstTwoAreNum = StringUtils.isNumeric(preceding) && StringUtils.isNumeric(preceding2);
			if (!firstTwoAreNum)
			{
				// A type or a number as the last main token marks the main line as a street, so
				// the split stands.
				Object info = AUS_ThoroughfareTypes.lookupPreferredName(swt.getLastToken());
				// if it is neither a thoroughfare type nor a number then it
				// could be a city not a street
				if (info == null && !StringUtils.isNumeric(swt.getLastToken()))
				{
					// does the lastline contain a state abbreviation and a postcode
					Matcher m = pattern.matcher(postAddress);
					// Example: main "Smith St Carlton" with last line "VIC 3053" is rejected.
					if (m.find())
						return false;
				}
			}
		}
		return true;
	}
}
