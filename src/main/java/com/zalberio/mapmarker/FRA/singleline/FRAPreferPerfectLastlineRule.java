/*
 * Prefers a parse that reads the input last line purely as postcode plus region, with no main
 * address but with area name 3 set. hasPerfectLastline standardizes the input post address and
 * checks that it begins with the postcode and ends with the region, in either order. compare ranks
 * such a parse first.
 */
package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.FRA.parser.FRA_Standardizer;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

/**
 * Fra version.
 */

public class FRAPreferPerfectLastlineRule implements Comparator<IAddressParsing> {

    /**
     *
     * @param o1
     * @param o2
     * @return negative if o1 should come first, positive if o2 should come first, 0 if neither
     */
    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) {
        boolean hasPerfectLastline1 = hasPerfectLastline(o1);
        boolean hasPerfectLastline2 = hasPerfectLastline(o2);

        if (hasPerfectLastline1 && ! hasPerfectLastline2) {
            return -1;
        } else if (! hasPerfectLastline1 && hasPerfectLastline2) {
            return 1;
        } else {
            return 0;
        }
    }

    private boolean hasPerfectLastline(IAddressParsing parsing) {
        // Parses with a main address, or without a city, never qualify.
        if (parsing.getParse()[0].getMainAddress() == null
                && parsing.getParse()[0].getAreaName3() != null) {
            String post = parsing.getParse()[0].getPostCode1();
            String region = parsing.getParse()[0].getAreaName1();
            if (post != null && region != null) {
                String input = FRA_Standardizer
                        .standardizeAreaName(parsing.getSplit().getAddress().getPostAddress());
                // For postcode P and region R, inputs "P X R", "R X P" and "P R" pass; the spaces
                // at each join are required, so "PR" fails.
                if (input.startsWith(post + ' ') && input.endsWith(' ' + region)) {
                    return true;
                } else if (input.startsWith(region + ' ') && input.endsWith(' ' + post)) {
                    return true;
                } else {
                    // fall through
                }
            }
        }
        return false;
    }
}
