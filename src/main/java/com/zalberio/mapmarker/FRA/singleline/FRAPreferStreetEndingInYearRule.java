package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * Fra version. Prefer streets ending in a year as match.
 * "rue du 8 mai 1945" is more likely than "rue du 8 mai" for an address in "1945 (city name)", or whatever year.
 */

public class FRAPreferStreetEndingInYearRule implements Comparator<IAddressParsing> {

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

        // A main address ending in a four-digit token such as "1945" sorts first.
        boolean endsInYear1 = endsInYear(main1);
        boolean endsInYear2 = endsInYear(main2);

        if (endsInYear1 && ! endsInYear2) {
            return -1;
        } else if (! endsInYear1 && endsInYear2) {
            return 1;
        } else {
            return 0;
        }
    }

    private boolean endsInYear(String main) {
        // A null token, from a null or empty main address, counts as no year.
        String tok = FRA_SingleLineComparatorUtils.getEndingToken(main);
        return tok != null
                && tok.length() == 4
                && StringUtils.isNumeric(tok);
    }
}
