/*
 * Ranks a parsing whose city does not contain a BOX word ahead of one that does; it returns 0 when
 * both or neither do.
 */
package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;

import java.util.Comparator;

public class AUS_AvoidPOBOXInCityRule implements Comparator<IAddressParsing> {
    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) {
        boolean hasBox1 = hasBox(o1);
        boolean hasBox2 = hasBox(o2);
        if (!hasBox1 && hasBox2){
            return -1;
        } else if (!hasBox2 && hasBox1) {
            return 1;
        }
        return 0;
    }

    private boolean hasBox(IAddressParsing parsing) {
        Address parsedAddress = SingleLineUtils.getFirstParsedAddress(parsing);
        String city = parsedAddress.getAreaName3();

        // The check ignores case and needs a space beside BOX. "PO BOX 5" matches, but a city
        // exactly "BOX" or "BOXHILL" does not, and a null city never matches.
        if (city != null && (city.toUpperCase().contains("BOX ") || city.toUpperCase().contains(" BOX"))) {
            return true;
        }
        return false;
    }
}
