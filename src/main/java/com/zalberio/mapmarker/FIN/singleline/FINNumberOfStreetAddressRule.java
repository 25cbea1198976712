/*
 * Ranks parsings by how many street fields their first parse fills, so more street fields compare
 * lower: counts of 2 and 1 give -1.
 */
package com.zalberio.mapmarker.FIN.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class FINNumberOfStreetAddressRule implements Comparator<IAddressParsing> {

	public int compare(IAddressParsing o1, IAddressParsing o2) {
        int o1fldCnt = count(o1); 
        int o2fldCnt = count(o2); 
        return -( o1fldCnt < o2fldCnt ? -1 : (o1fldCnt == o2fldCnt ? 0 : 1));
    }

    private int count(IAddressParsing parsing) {

        int result = 0;
        final Address parse = parsing.getParse()[0];
        result += getStreetFieldCount(parse.getMainAddress());
        result += getStreetFieldCount(parse.getPostThoroughfareType());
        // The address number counts only when a first postcode is present, or when the number is
        // non-null and not five characters long. For example, 12 counts either way, while 00100
        // counts only alongside a postcode.
        if (!StringUtils.isEmpty(parse.getPostCode1()) || ((parse.getAddressNumber() != null) && parse.getAddressNumber().length() != 5)) {
        	result += getStreetFieldCount(parse.getAddressNumber());        	
        }        
        
        return result;
    }

    private int getStreetFieldCount(String addressElement) {
        return StringUtils.isEmpty(addressElement) ? 0 : 1;
    }
}
