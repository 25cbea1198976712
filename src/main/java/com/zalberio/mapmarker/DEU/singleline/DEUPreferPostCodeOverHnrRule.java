/*
 * Settles pairs where the two parsings swap the same token between postcode and house number. It
 * prefers the side that holds that token as a five-character postcode.
 */
package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 *  Country                         : Germany
 *  Prefer Postcode over House Number
 *
 */
public class DEUPreferPostCodeOverHnrRule implements Comparator<IAddressParsing> 
{
    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) 
    {
        final String postcode1 = o1.getParse()[0].getPostCode1();
        final String postcode2 = o2.getParse()[0].getPostCode1();
        final String hnr1 = o1.getParse()[0].getAddressNumber();
        final String hnr2 = o2.getParse()[0].getAddressNumber();

        // True only when o1's postcode equals o2's house number and the reverse also holds, for
        // example o1 {pc "10115", hnr null} against o2 {pc null, hnr "10115"}. Nulls on both sides
        // also match here and then fall through to 0.
        if ((StringUtils.equals(postcode1, hnr2)) && (StringUtils.equals(postcode2, hnr1))) 
        {
            // Only length is checked, not digits. With "10115" as o1's postcode this returns -1,
            // so o1 ranks first.
            if ((!StringUtils.isEmpty(postcode1)) && (postcode1.length() == 5)) 
            {
                return -1;
            } 
            else if ((!StringUtils.isEmpty(postcode2)) && (postcode2.length() == 5)) 
            {
                return 1;
            } 
            else
            {
                return 0;
            }
        } 
        else
        {
            return 0;
        }
    }
}
