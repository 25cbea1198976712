/*
 * Ranks two candidate parses of a single-line address, pushing back a parse whose whole main
 * address is one word that the thoroughfare-type table knows as a type name while no pre or post
 * type was parsed. compare asks hasTypeAsStreetName for each side and also checks parse 0 for the
 * PO-box-in-main-address extra field. A parse carrying that field is not penalized, and the result
 * falls to 0.
 */
package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.FRA.parser.FRA_ThoroughfareTypes;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * Fra version.
 */

public class FRAAvoidTypeAsStreetNameRule implements Comparator<IAddressParsing> {

    /**
     *
     * @param o1
     * @param o2
     * @return negative if o1 should come first, positive if o2 should come first, 0 if neither
     */
    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) {
        boolean hasTypeAsName1 = hasTypeAsStreetName(o1);
        boolean hasTypeAsName2 = hasTypeAsStreetName(o2);
        
        // The penalty applies only to a side without this field, so a PO-box parse with a lone
        // type word returns 0 rather than 1 or -1.
        boolean hasPoBoxInMainName1 = o1.getParse()[0].getAdditionalFields().get(AddressImpl.POB_IN_MAIN_ADDRESS_FIELD) != null;
        boolean hasPoBoxInMainName2 = o2.getParse()[0].getAdditionalFields().get(AddressImpl.POB_IN_MAIN_ADDRESS_FIELD) != null;

        if ( ! hasPoBoxInMainName1 && hasTypeAsName1 && ! hasTypeAsName2) {
            return 1;
        } else if (! hasTypeAsName1 && ! hasPoBoxInMainName2 && hasTypeAsName2) {
            return -1;
        } else {
            return 0;
        }
    }

    private boolean hasTypeAsStreetName(IAddressParsing parsing) {
        String main = parsing.getParse()[0].getMainAddress();
        // Only a single word can be a bare type, so "RUE" qualifies but "RUE DES LILAS" does not;
        // an empty main never qualifies.
        if (StringUtils.isEmpty(main) || main.indexOf(' ') > 0) {
            return false;
        }

        // When a type was already split out into its own field, the remaining main word is treated
        // as a real name.
        if(! StringUtils.isEmpty(parsing.getParse()[0].getPreThoroughfareType())
                || ! StringUtils.isEmpty(parsing.getParse()[0].getPostThoroughfareType())) {
            return false;
        }
        FRA_ThoroughfareTypes.KeyInfo key = FRA_ThoroughfareTypes.lookupByTypeName(main);
        if (key != null) {
            return true;
        } else {
            return false;
        }
    }
}
