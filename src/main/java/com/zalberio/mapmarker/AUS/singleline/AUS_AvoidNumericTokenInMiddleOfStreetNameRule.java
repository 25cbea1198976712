/*
 * Ranks a parsing first when its main address begins with the POSSIBLE_PLACE_NAME found by
 * parsing. When both parsings have a place match, a split not from a reverse split wins. In every
 * other case the result is 0.
 */
package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class AUS_AvoidNumericTokenInMiddleOfStreetNameRule implements Comparator<IAddressParsing> {

    /**
     * {@inheritDoc}
     */
    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) {
        boolean hasPlace1 = hasPossiblePlace(o1);
        boolean hasPlace2 = hasPossiblePlace(o2);

        // If both match and o1 comes from a reverse split while o2 does not, the result is 1, so
        // o2 ranks first. If both or neither come from reverse splits, the result falls through to
        // 0.
        if (hasPlace1 && hasPlace2) {
            //If both have possible place match, we need to determine which place match has more weight
            //Reverse geocode street matches are less trustworthy
            if (o1.getSplit().isFromReverseSplit() && !o2.getSplit().isFromReverseSplit()) {
                return 1;
            }
            if (!o1.getSplit().isFromReverseSplit() && o2.getSplit().isFromReverseSplit()) {
                return -1;
            }
        } else if (hasPlace1 && !hasPlace2) {
            return -1;
        } else if (hasPlace2 && !hasPlace1) {
            return 1;
        }

        return 0;
    }

    private boolean hasPossiblePlace(IAddressParsing parsing) {
        Address parsedAddress = SingleLineUtils.getFirstParsedAddress(parsing);
        // The place is read from the first parsed address but checked against the split's main
        // address text. The startsWith test is case-sensitive.
        String place = (String)parsedAddress.getAdditionalFields().get("POSSIBLE_PLACE_NAME");

        return !StringUtils.isEmpty(place) && parsing.getSplit().getAddress().getMainAddress().startsWith(place);
    }
}
