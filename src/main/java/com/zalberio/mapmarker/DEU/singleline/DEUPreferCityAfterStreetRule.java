package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 *  Country                         : Germany
 *  If the address is like "Bremen <delimiterIn> in der neustadt" then result with main address 'Bremen' gets more priority than with the main address 'in der neustadt'
 *
 *
 */
public class DEUPreferCityAfterStreetRule implements Comparator<IAddressParsing> 
{
	/**
     * compare an IAddressParsing instances
     * 
     * @param IAddressParsing
     *            a parsed address to compare
     * @param IAddressParsing
     *            the other parsed address to compare
     * @return int A negative integer, zero, or a positive integer as this
     *         object is less than, equal to, or greater than the specified
     *         object.
     */
    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) 
    {
        // Applies only when neither parsing has any thoroughfare type, pre or post.
        if (StringUtils.isEmpty(o1.getParse()[0].getPreThoroughfareType()) && StringUtils.isEmpty(o1.getParse()[0].getPostThoroughfareType())
                && StringUtils.isEmpty(o2.getParse()[0].getPreThoroughfareType()) && StringUtils.isEmpty(o2.getParse()[0].getPostThoroughfareType())) 
        {
            final String city1 = o1.getParse()[0].getAreaName3();
            final String city2 = o2.getParse()[0].getAreaName3();
            final String street1 = o1.getParse()[0].getMainAddress();
            final String street2 = o2.getParse()[0].getMainAddress();
            // Fires only when the two parsings are swaps: each one's city equals the other's main
            // address.
            if (StringUtils.equals(city1, street2) && (StringUtils.equals(city2, street1))) 
            {
                // A swapped pair is ordered by split direction: a parsing from the reverse split
                // sorts last.
                return Boolean.compare(o1.getSplit().isFromReverseSplit(), o2.getSplit().isFromReverseSplit());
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
