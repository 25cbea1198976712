package com.zalberio.mapmarker.SWE.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * Ranks parses by how many street parts (main address, thoroughfare type, address number) are
 * filled; more parts sort first.
 */
public class SWENumberOfStreetAddressRule implements Comparator<IAddressParsing> {

    @Override
    public int compare(final IAddressParsing o1,
    		final IAddressParsing o2) {

        final int o1fldCnt = count(o1);
        final int o2fldCnt = count(o2);

        // Negated three-way comparison: o1 with fewer parts returns 1, more parts returns -1.
        return -(o1fldCnt < o2fldCnt ? -1 : (o1fldCnt == o2fldCnt ? 0 : 1));

    }

    /**
     * counts the number of fields with street address part
     * @param parsing parsing
     * @return street address field count
     */
    private int count(final IAddressParsing parsing) {
        int result = 0;

        final Address parse = parsing.getParse()[0];

        result += getStreetFieldCount(parse.getMainAddress());
        result += getStreetFieldCount(parse.getPostThoroughfareType());
        // A null address number with no postcode skips counting, which would add 0 anyway.
        if (!StringUtils.isEmpty(parse.getPostCode1()) || (parse.getAddressNumber() != null && parse.getAddressNumber().length() != 5)) {
        	/*
        	 * A five character address number without a postcode may itself be a postcode
        	 * (e.g. "Bremen 28195"), so it is not counted as street address part.
        	 */
        	result += getStreetFieldCount(parse.getAddressNumber());
        }

        return result;
    }


    private int getStreetFieldCount(final String addressElement) {
        return (StringUtils.isEmpty(addressElement) ? 0 : 1);
    }

}
