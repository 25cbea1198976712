package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Fra version.
 */

public class FRAPreferDateToMonthInCityRule implements Comparator<IAddressParsing> {

    /**
     *
     * @param o1
     * @param o2
     * @return negative if o1 should come first, positive if o2 should come first, 0 if neither
     */
    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) {
        // A month name in the city, when the street holds a number, suggests a date street name
        // was split into the city.
        boolean hasMonthTokenInCity1 = hasMonthTokenInCity(o1);
        boolean hasMonthTokenInCity2 = hasMonthTokenInCity(o2);

        // The parse with a month in its city sorts later.
        if (hasMonthTokenInCity1 && ! hasMonthTokenInCity2) {
            return 1;
        } else if (! hasMonthTokenInCity1 && hasMonthTokenInCity2) {
            return -1;
        } else {
            return 0;
        }
    }

    private boolean hasMonthTokenInCity(IAddressParsing parsing) {
        String city = parsing.getParse()[0].getAreaName3();
        String name = parsing.getParse()[0].getMainAddress();

        //Must have a main address and a numeric in that main address.
        if (name == null || city == null || ! StringUtilities.hasNumeric(name)) {
            return false;
        } else {
            return FRA_SingleLineComparatorUtils.stringContainsMonthNameToken(city);
        }
    }

}
