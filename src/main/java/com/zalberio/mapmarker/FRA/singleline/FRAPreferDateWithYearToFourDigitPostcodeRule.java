package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

/**
 * Fra version.
 */

public class FRAPreferDateWithYearToFourDigitPostcodeRule implements Comparator<IAddressParsing> {

    /**
     *
     * @param o1
     * @param o2
     * @return negative if o1 should come first, positive if o2 should come first, 0 if neither
     */
    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) {
        // A month in the main address together with an invented postcode suggests a date's year
        // was taken as the postcode.
        boolean hasDateFormatMainAddr1 = hasDateFormatMainAddress(o1);
        boolean hasDateFormatMainAddr2 = hasDateFormatMainAddress(o2);

        // Such a parse sorts later.
        if (hasDateFormatMainAddr1 && ! hasDateFormatMainAddr2) {
            return 1;
        } else if (! hasDateFormatMainAddr1 && hasDateFormatMainAddr2) {
            return -1;
        } else {
            return 0;
        }
    }

    private boolean hasDateFormatMainAddress(IAddressParsing parsing) {
        String post = parsing.getParse()[0].getPostCode1();
        String name = parsing.getParse()[0].getMainAddress();
        String inputLastline = parsing.getSplit().getAddress().getPostAddress();

        //Must have a main address and a postcode that does not appear in the input lastline.
        if ((name == null) || (post == null) || (inputLastline == null) || inputLastline.contains(post)) {
            return false;
        } else {
            return FRA_SingleLineComparatorUtils.stringContainsMonthNameToken(name);
        }
    }

}
