package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

/**
 * Prefer a major city as likely to be population center in area.
 */

public class FRAPreferLargeCityRule implements Comparator<IAddressParsing> {

    /**
     * 
     * @param o1
     * @param o2
     * @return negative if o1 should come first, positive if o2 should come first, 0 if neither
     */
    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) {
        // The parse whose city is a major city sorts first; a null city is handled by the utility.
        boolean hasLargeCity1 = hasLargeCity(o1);
        boolean hasLargeCity2 = hasLargeCity(o2);

        if (hasLargeCity1 && ! hasLargeCity2) {
            return -1;
        } else if (! hasLargeCity1 && hasLargeCity2) {
            return 1;
        } else {
            return 0;
        }
    }

    private boolean hasLargeCity(IAddressParsing parsing) {
        String city = parsing.getParse()[0].getAreaName3();
        return FRA_SingleLineComparatorUtils.stringEqualsMajorCity(city);
    }
}
