/*
 * Pushes back a parse that sets area name 4 but has no house number, for a city that the shared
 * utilities list as using arrondissements. It favours a parse that keeps the number. Returns 1
 * when only o1 has this shape, -1 when only o2 does, else 0.
 */
package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

/**
 * Fra version.
 */

public class FRAPreferHouseOverArrondissementRule implements Comparator<IAddressParsing> {

    /**
     *
     * @param o1
     * @param o2
     * @return negative if o1 should come first, positive if o2 should come first, 0 if neither
     */
    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) {
        boolean hasArrondissementNoHouse1 = hasArrondissementNoHouse(o1);
        boolean hasArrondissementNoHouse2 = hasArrondissementNoHouse(o2);

        if (hasArrondissementNoHouse1 && ! hasArrondissementNoHouse2) {
            return 1;
        } else if (! hasArrondissementNoHouse1 && hasArrondissementNoHouse2) {
            return -1;
        } else {
            return 0;
        }
    }

    private boolean hasArrondissementNoHouse(IAddressParsing parsing) {
        // All three must hold. An empty-string address number counts as present here, since only
        // null is tested.
        return (parsing.getParse()[0].getAreaName4() != null
                && parsing.getParse()[0].getAddressNumber() == null
                && FRA_SingleLineComparatorUtils.stringEqualsCityUsingArrondissements(parsing.getParse()[0].getAreaName3()));
    }
}
