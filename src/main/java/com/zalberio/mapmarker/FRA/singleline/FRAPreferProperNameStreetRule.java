/*
 * Prefers a parse whose main address starts with a proper-name indicator token and contains more
 * than that token. compare ranks such a parse first. The exception is a winner that lacks a city
 * while the other parse has one and whose main address has more than two whitespace tokens; then
 * the rule abstains, because city words may have been pulled into the street.
 */
package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * FRA version.
 */

public class FRAPreferProperNameStreetRule implements Comparator<IAddressParsing> {

    /**
     *
     * @param o1
     * @param o2
     * @return negative if o1 should come first, positive if o2 should come first, 0 if neither
     */
    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) {

        String main1 = o1.getParse()[0].getMainAddress();
        String main2 = o2.getParse()[0].getMainAddress();

        boolean hasNamedMainAddr1 = hasNamedMainAddress(main1);
        boolean hasNamedMainAddr2 = hasNamedMainAddress(main2);

        if (hasNamedMainAddr1 && ! hasNamedMainAddr2) {
            boolean hasCity1 = ! StringUtils.isEmpty(o1.getParse()[0].getAreaName3());
            boolean hasCity2 = ! StringUtils.isEmpty(o2.getParse()[0].getAreaName3());
            // For example, main1 "X Y Z" (three tokens), o1 without a city and o2 with one gives
            // 0; "X Y" would give -1.
            if (hasCity2 && ! hasCity1) {
                // exclude cases where cityname is embedded in main address
                StringTokenizer st = new StringTokenizer(main1);
                if (st.countTokens() > 2) {
                    return 0;
                }
            }
            return -1;
        } else if (! hasNamedMainAddr1 && hasNamedMainAddr2) {
            boolean hasCity1 = ! StringUtils.isEmpty(o1.getParse()[0].getAreaName3());
            boolean hasCity2 = ! StringUtils.isEmpty(o2.getParse()[0].getAreaName3());
            if (hasCity1 && ! hasCity2) {
                // Mirrors the check above for o2 as the winner.
                StringTokenizer st = new StringTokenizer(main2);
                if (st.countTokens() > 2) {
                    return 0;
                }
            }
            return 1;
        } else {
            return 0;
        }
    }

    private boolean hasNamedMainAddress(String main) {
        // if starts with place, or proper name, then yes
        String tok = FRA_SingleLineComparatorUtils.getStartingToken(main);
        // A main address that is only the indicator token equals tok and does not count as named.
        return ! StringUtils.equals(main, tok)
                && FRA_SingleLineComparatorUtils.tokenIsProperNameIndicator(tok);
    }
}
