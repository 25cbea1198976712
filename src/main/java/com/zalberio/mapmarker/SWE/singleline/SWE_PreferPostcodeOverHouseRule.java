/*
 * Prefers the parsing with a postcode, but only when both first parse results have a main address
 * and an area name 3, and they differ both in having an address number and in having a postcode.
 * In every other case it returns 0.
 */
package com.zalberio.mapmarker.SWE.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * When both parses have a main address and a town, and they differ in
 * having a house number and in having a postcode, the parse with the
 * postcode is preferred.
 */
public class SWE_PreferPostcodeOverHouseRule implements Comparator<IAddressParsing> {

    @Override
    public int compare(final IAddressParsing o1,
                       final IAddressParsing o2) {

        if( !hasSameParsedStreetAndTown(o1, o2) ) {
            return 0;
        }

        boolean bPostCode1 = !StringUtils.isEmpty( o1.getParse()[0].getPostCode1() );
        boolean bPostCode2 = !StringUtils.isEmpty( o2.getParse()[0].getPostCode1() );

        // The guard leaves exactly one side with a postcode, so the else branch means only o2 has
        // one, and returning 1 puts o2 first.
        if( bPostCode1 && !bPostCode2 ) {
            return -1;
        } else {
            return 1;
        }

    }

    protected boolean hasSameParsedStreetAndTown( IAddressParsing o1,
                                                  IAddressParsing o2 ) {

        Address address1 = o1.getParse()[0];
        Address address2 = o2.getParse()[0];

        // For example, o1 with street, number and postcode against o2 with street only, both with
        // area name 3, passes the guard, and o1 wins even though it is also the one with the
        // number.
        return !StringUtils.isEmpty( address1.getMainAddress() )
                && !StringUtils.isEmpty( address2.getMainAddress() )
                && !StringUtils.isEmpty( address1.getAreaName3() )
                && !StringUtils.isEmpty( address2.getAreaName3() )
                &&  StringUtils.isEmpty( address1.getAddressNumber()) != StringUtils.isEmpty(address2.getAddressNumber())
                && StringUtils.isEmpty( address1.getPostCode1() ) != StringUtils.isEmpty( address2.getPostCode1() );
    }
}
