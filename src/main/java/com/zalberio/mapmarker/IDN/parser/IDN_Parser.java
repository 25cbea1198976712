package com.zalberio.mapmarker.IDN.parser;

import com.zalberio.mapmarker.cgge.parser.CGGEParser1;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parser for a single free-formed address line in Indonesia.
 */
public class IDN_Parser extends CGGEParser1 {

    /**
     * Matches a space, a number, " AND " and another number, such as " 12 AND 14";
     * case-insensitive and not anchored, so it can hit anywhere in the line.
     */
    private static Pattern rejPat1= Pattern.compile("\\s+\\d+\\s+AND\\s+\\d+",Pattern.CASE_INSENSITIVE);
    /**
     * Matches one letter on each side of " AND ", such as " A AND B ", and needs whitespace after
     * the second letter, so a line ending in "B" does not match.
     */
    private static Pattern rejPat2= Pattern.compile("\\s+[A-Z]{1}\\s+AND\\s+[A-Z]{1}\\s+",Pattern.CASE_INSENSITIVE);



    @Override
	protected boolean findIfIntersectionCase(String mainAddressString) {
		boolean bXsect = super.findIfIntersectionCase(mainAddressString);
		// Only inputs the superclass already treats as intersections are checked again, so this
		// override can turn an intersection off but never turn one on.
		if (bXsect && mainAddressString.toUpperCase().contains(" AND ")) {

			// Now check for these patterns that are not considered intersections:  " number and number", " single letter and single letter"
			Matcher m1 = rejPat1.matcher(mainAddressString);
			Matcher m2 = rejPat2.matcher(mainAddressString);
			// Either pattern is enough to reject the intersection.
			if (m1.find() || m2.find()) {
				return false;
			}
		}
		return bXsect;
	}
}
