/*
 * Tells whether text is a number followed by an English ordinal suffix, ignoring case and
 * surrounding spaces.
 */
package com.zalberio.mapmarker.utils;

import org.apache.commons.lang3.StringUtils;

public class EN_StringUtilities
{
    private EN_StringUtilities()
    {
    }

    public static boolean isOrdinal(String s)
    {
		if(s == null)
			return false;
		String sUpper;
		int len;
        if (StringUtilities.hasNumeric(s))
        {
			sUpper = s.trim().toUpperCase();
			len = sUpper.length();
			if (sUpper.endsWith("ST") || sUpper.endsWith("ND") || sUpper.endsWith("RD") || sUpper.endsWith("TH"))
			{
				// The suffix is not checked against the number and a space before it is allowed,
				// so "2 nd" and "1TH" both count.
				String sNumeric = sUpper.substring(0, len - 2 ).trim();
                if(StringUtils.isNumeric(sNumeric))
				{
					return true;
				}
			}
        }
        return false;
    }
}
