/*
 * Comparator rule that ranks a parsing whose post address contains an all-digit word after one
 * that does not; both or neither gives 0.
 */
package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

class AvoidNumericInPostAddressRule implements Comparator<IAddressParsing>
{
    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2)
    {

        boolean hasNumeric1 = hasNumeric(o1);
        boolean hasNumeric2 = hasNumeric(o2);

        if (hasNumeric1 == hasNumeric2)
        {
            return 0;
        }
        if (hasNumeric1)
        {
            return 1;
        }
        return -1;

    }

    private boolean hasNumeric(IAddressParsing parsing)
    {
        String postAddress = parsing.getSplit().getAddress().getPostAddress();

        if (postAddress != null)
        {
            // StringTokenizer with default delimiters splits on whitespace and yields no empty
            // tokens.
            StringTokenizer stringTokenizer = new StringTokenizer(postAddress);

            while (stringTokenizer.hasMoreTokens())
            {
                String s = stringTokenizer.nextToken();
                // Only tokens made entirely of digits count, so "12" is numeric but "12A" is not.
                if (StringUtils.isNumeric(s))
                {
                    return true;
                }

            }
        }

        return false;
    }
}
