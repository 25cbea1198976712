/*
 * Prefers a parsing with a pre-address over one without. Such a parsing wins only if it does not
 * come from a reverse split, and only when both parsings agree on whether area name 3 is filled.
 */
package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 *  Country                         : Germany
 *  higher priority is given to the splits having preaddress, unless they come from a reverse split
 */
public class DEU_PreferAddressWithCommonWord implements Comparator<IAddressParsing> 
{

	/**
     * Compare 2 IAddressParsing
     * 
     */
    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) 
    {
        final String city1 = o1.getParse()[0].getAreaName3();
        final String city2 = o2.getParse()[0].getAreaName3();

        // If exactly one side has an area name 3, the rule declines to rank.
        if (StringUtils.isEmpty(city1) != StringUtils.isEmpty(city2))
        {
            return 0;
        }

        String o1CommonWord = null;
        String o2CommonWord = null;

        o1CommonWord = o1.getParse()[0].getPreAddress();
        o2CommonWord = o2.getParse()[0].getPreAddress();

        // Presence here means non-null, not non-empty, so an empty pre-address still counts. A
        // reverse-split parsing with a pre-address gains no preference.
        if (o1CommonWord != null && o2CommonWord == null && !o1.getSplit().isFromReverseSplit())
        {
            return -1;
        }

        if (o1CommonWord == null && o2CommonWord != null && !o2.getSplit().isFromReverseSplit())
        {
            return 1;
        }

        return 0;
    }
}
