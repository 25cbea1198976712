/*
 * Rejects an address split whose post address holds something that looks like a house number,
 * unless the main address already holds one. accept tests the main address first and accepts at
 * once on a match, so the post address is only checked when the main address has no candidate.
 * Both checks go through containsPossibleHouse, which scans the text token by token.
 */
package com.zalberio.mapmarker.CHE.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

import org.apache.commons.lang3.StringUtils;

public class NoHNRInpostAddress implements com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter
{
    public boolean accept(IAddressSplit split, IConstraints constraints)
    {
        boolean accept = true;
        String df = split.getAddress().getMainAddress();
        if(df != null && containsPossibleHouse(df))
            return accept;
        df = split.getAddress().getPostAddress();
        if(df != null && df.length() > 0 && containsPossibleHouse(df))
            accept = false;
        return accept;
    }

    // A token starting with a digit counts as a house number if it is short,
    // ends with BIS or consists only of digits and dashes.
    private boolean containsPossibleHouse(String df)
    {
        // Splitting on single spaces can yield empty tokens for repeated spaces, which the isEmpty
        // test below skips.
        String fields[] = df.split(" ");
        for(String s : fields)
        {
            if(!StringUtils.isEmpty(s) && Character.isDigit(s.charAt(0)))
                if(s.length() >= 4 && !s.endsWith("BIS"))
                {
                    // Tokens of four or more characters must be only digits and dashes, so 12-14
                    // or 8001 match but 12AB does not, while 3a and 4BIS match through the else
                    // branch.
                    if(StringUtils.containsOnly(s, "1234567890-"))
                        return true;
                } else
                {
                    return true;
                }
        }

        return false;
    }
}
