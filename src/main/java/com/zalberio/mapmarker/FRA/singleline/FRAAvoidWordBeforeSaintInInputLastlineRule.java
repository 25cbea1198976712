package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * FRA version.
 */

public class FRAAvoidWordBeforeSaintInInputLastlineRule implements Comparator<IAddressParsing> {
    /**
     * Prefer addresses with no words before Saint.
     * For example, France Addresses
     * usually say "37202 Saint-Christophe..", not "37202 De Saint-ChristophE..."
     *
     * @param o1
     * @param o2
     * @return negative if o1 should come first, positive if o2 should come first, 0 if neither
     */
    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) {
        // Position of "Saint" in the input lastline, searched from index 0; zero or a negative
        // value counts as no word before it.
        int saintIndex1 = ((FRA_AddressSplit)o1.getSplit()).getHelper().postIndexOfSaint(0);
        int saintIndex2 = ((FRA_AddressSplit)o2.getSplit()).getHelper().postIndexOfSaint(0);

        // A postcode such as "37202" before Saint is not a word, so "37202 Saint-Christophe" is
        // not penalised.
        boolean hasWordBeforeSaint1 = saintIndex1 > 0;
        if (hasWordBeforeSaint1) {
            // if there's a numeric postcode before the word "Saint", then don't consider it a "word" before Saint.
            String beforeSaint1 = o1.getSplit().getAddress().getPostAddress().substring(0, saintIndex1).trim();
            // isNumeric is false for an empty string, so an index that trims to nothing still
            // counts as a word before Saint.
            if (StringUtils.isNumeric(beforeSaint1)) {
                hasWordBeforeSaint1 = false;
            }
        }
        boolean hasWordBeforeSaint2 = saintIndex2 > 0;
        if (hasWordBeforeSaint2) {
            String beforeSaint2 = o2.getSplit().getAddress().getPostAddress().substring(0, saintIndex2).trim();
            if (StringUtils.isNumeric(beforeSaint2)) {
                hasWordBeforeSaint2 = false;
            }
        }

        // The parse with a word before Saint sorts later.
        if (hasWordBeforeSaint1 && ! hasWordBeforeSaint2) {
            return 1;
        } else if (! hasWordBeforeSaint1 && hasWordBeforeSaint2) {
            return -1;
        } else {
            return 0;
        }
    }
}
