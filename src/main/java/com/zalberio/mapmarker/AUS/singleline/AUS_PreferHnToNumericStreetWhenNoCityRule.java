package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * Prefers a streetline with a house number, a non-numeric street name and no city over a
 * streetline with a city, no house number and a numeric street name.
 */
public class AUS_PreferHnToNumericStreetWhenNoCityRule implements Comparator<IAddressParsing> {

/**
 * Prefer a streetline with a house number over a city with a numeric street and no house number.
 */
    public int compare(IAddressParsing a, IAddressParsing b) {
       // Flag means city present, no house number, and a main address made only of digits.
       boolean a_hasCity = this.hasCityAndNumericStreetNoHn(a);
       boolean b_hasCity = this.hasCityAndNumericStreetNoHn(b);

        // a is demoted only when b is the opposite shape: house number, alphabetic street, no
        // city.
        if (a_hasCity && !b_hasCity && hasHnAndStreetButNoCity(b)) return +1;
        if (!a_hasCity && b_hasCity && hasHnAndStreetButNoCity(a)) return -1;
            
        return 0;

    }

    private boolean hasHnAndStreetButNoCity(IAddressParsing addParsingP) {

        Address a = SingleLineUtils.getFirstParsedAddress(addParsingP);
        if (!StringUtils.isEmpty(a.getAreaName3())) return false;
        if (StringUtils.isEmpty(a.getAddressNumber())) return false;
        if (StringUtils.isEmpty(a.getMainAddress())) return false;
        // hasNumeric rejects a main with any digit, so "2ND AVE" does not count as non-numeric.
        if (StringUtilities.hasNumeric(a.getMainAddress())) return false;
        return true;
    }
    private boolean hasCityAndNumericStreetNoHn(IAddressParsing addParsingP) {
        Address a = SingleLineUtils.getFirstParsedAddress(addParsingP);
        if (StringUtils.isEmpty(a.getAreaName3())) return false;
        if (!StringUtils.isEmpty(a.getAddressNumber())) return false;
        // isNumeric is false for null or empty and for any non-digit, including spaces.
        if (!StringUtils.isNumeric(a.getMainAddress())) return false;
        return true;
    }
}
