package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.FRA.parser.FRA_Standardizer;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * FRA version.
 * As advertised.
 */

public class FRAPreferCityAfterStreetRule implements Comparator<IAddressParsing> {

    /**
     *
     * @param o1
     * @param o2
     * @return negative if o1 should come first, positive if o2 should come first, 0 if neither
     */
    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) {
        // if there is a thoroughfare type, then we don't obey this rule
        // because then we're thrown off by "rue La Fontaine", where, coincidentally "la Fontaine" might be a town,
        // but it was intended as a street name.

        if (o1.getParse()[0].getPreThoroughfareType() != null
                || o1.getParse()[0].getPostThoroughfareType() != null
                || o2.getParse()[0].getPreThoroughfareType() != null
                || o2.getParse()[0].getPostThoroughfareType() != null
         ) {
            // Any thoroughfare type on either side, even an empty one, makes this rule neutral,
            // because the rule checks for non-null only.
            return 0;
        }

        // The city is standardized but the street is compared as stored, so a match needs the main
        // address already in standardized form.
        String city1 = FRA_Standardizer.standardizeString(o1.getParse()[0].getAreaName3());
        String city2 = FRA_Standardizer.standardizeString(o2.getParse()[0].getAreaName3());
        String street1 = o1.getParse()[0].getMainAddress();
        String street2 = o2.getParse()[0].getMainAddress();

        // This fires only when the two parses swap city and street, meaning the same text was read
        // both ways.
        if(StringUtils.equals(city1, street2) && StringUtils.equals(city2, street1)) {
            // let forward splits win over reverse splits
            if(o1.getSplit().isFromReverseSplit() == o2.getSplit().isFromReverseSplit()) {
                // Both come from the same kind of split, so neither is preferred.
                return 0;
            } else if(o1.getSplit().isFromReverseSplit()) {
                return 1;
            } else {
                return -1;
            }
        } else {
            return 0;
        }
    }
}
