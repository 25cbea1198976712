/*
 * Breaks ties between two parsings whose first parse results have the same pattern of filled and
 * empty fields, ordering first the one without a street_suffix entry in its additional fields.
 * When the field patterns differ, or when both or neither carry the suffix, it returns 0.
 */
package com.zalberio.mapmarker.SWE.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * When both parses fill the same fields, the parse without a street
 * suffix is preferred.
 */
public class SWE_AvoidSuffixSameParsedFieldsRule implements Comparator<IAddressParsing> {

    @Override
    public int compare(final IAddressParsing o1,
                       final IAddressParsing o2) {

        if( !hasSameParsedFieldsPresent(o1, o2) ) {
            return 0;
        }

        // Only the presence of the key counts, not its value, and the additional-fields map must
        // not be null.
        boolean bSuffix1 = o1.getParse()[0].getAdditionalFields().containsKey("street_suffix");
        boolean bSuffix2 = o2.getParse()[0].getAdditionalFields().containsKey("street_suffix");

        // Returning 1 when only o1 has the suffix puts o2 first in a sort.
        if(bSuffix1 && !bSuffix2) {
            return 1;
        } else if(!bSuffix1 && bSuffix2) {
            return -1;
        } else {
            return 0;
        }
    }

    protected boolean hasSameParsedFieldsPresent(IAddressParsing o1,
                                                 IAddressParsing o2 ) {

        Address address1 = o1.getParse()[0];
        Address address2 = o2.getParse()[0];

        // Compares emptiness only, not values, across nine fields; for example, main address
        // "Storgatan" against "Kungsgatan", with every other field empty on both sides, counts as
        // the same pattern.
        return
                StringUtils.isEmpty( address1.getMainAddress() ) == StringUtils.isEmpty( address2.getMainAddress() )
                        &&   StringUtils.isEmpty( address1.getPostThoroughfareType()) == StringUtils.isEmpty( address2.getPostThoroughfareType() )
                        &&   StringUtils.isEmpty( address1.getPostAddress()) == StringUtils.isEmpty( address2.getPostAddress() )
                        &&   StringUtils.isEmpty( address1.getAddressNumber() ) == StringUtils.isEmpty( address2.getAddressNumber() )
                        &&   StringUtils.isEmpty( address1.getAreaName1() ) == StringUtils.isEmpty( address2.getAreaName1() )
                        &&   StringUtils.isEmpty( address1.getAreaName2() ) == StringUtils.isEmpty( address2.getAreaName2() )
                        &&   StringUtils.isEmpty( address1.getAreaName3() ) == StringUtils.isEmpty( address2.getAreaName3() )
                        &&   StringUtils.isEmpty( address1.getAreaName4() ) == StringUtils.isEmpty( address2.getAreaName4() )
                        &&   StringUtils.isEmpty( address1.getPostCode1() ) == StringUtils.isEmpty( address2.getPostCode1() );
    }
}
