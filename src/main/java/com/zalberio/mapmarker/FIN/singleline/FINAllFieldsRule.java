/*
 * Ranks address parsings by how many of nine fields in their first parse are non-empty, so a
 * parsing that fills more fields compares lower.
 */
package com.zalberio.mapmarker.FIN.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class FINAllFieldsRule implements Comparator<IAddressParsing> {
    /**
     * Counts of 5 against 3 return -1, counts of 3 against 5 return 1, and equal counts tie at 0.
     */
    public int compare(IAddressParsing o1, IAddressParsing o2) {
        int o1fldCnt = count(o1);
        int o2fldCnt = count(o2);
        if (o1fldCnt == o2fldCnt) {
            return 0;
        }
        return o1fldCnt < o2fldCnt ? 1 : -1;
    }

    private int count(IAddressParsing parsing) {

        int result = 0;
        final Address parse = parsing.getParse()[0];
        result += getStreetFieldCount(parse.getMainAddress());
        result += getStreetFieldCount(parse.getPostThoroughfareType());
        result += getStreetFieldCount(parse.getAddressNumber());
        result += getStreetFieldCount(parse.getAreaName1());
        result += getStreetFieldCount(parse.getAreaName2());
        result += getStreetFieldCount(parse.getAreaName3());
        result += getStreetFieldCount(parse.getAreaName4());
        result += getStreetFieldCount(parse.getPostCode1());
        result += getStreetFieldCount(parse.getPostAddress());
            
        return result;
    }

    /**
     * StringUtils.isEmpty treats null and "" as empty, so a whitespace-only value still counts.
     */
    private int getStreetFieldCount(String addressElement) {
        return StringUtils.isEmpty(addressElement) ? 0 : 1;
    }
}
