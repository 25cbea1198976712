/*
 * Ranks a parsing whose city, AreaName3, has no numerics ahead of one that does; it returns 0 when
 * both or neither have them.
 */
package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;
import com.zalberio.mapmarker.utils.EnglishVerbalNumber;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Comparator;

public class AUS_AvoidNumericsInCityRule implements Comparator<IAddressParsing> {
    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) {
        boolean hasNumerics1 = hasNumericsInCity(o1);
        boolean hasNumerics2 = hasNumericsInCity(o2);

        if (hasNumerics1 && !hasNumerics2) {
            return 1;
        }

        if (!hasNumerics1 && hasNumerics2) {
            return -1;
        }

        return 0;
    }

    private boolean hasNumericsInCity(IAddressParsing parsing) {
        Address parsedAddress = SingleLineUtils.getFirstParsedAddress(parsing);
        // Digits in the city count only when no SAVED_POSSIBLE_STATE field is set. Spelled-out
        // numbers are checked either way.
        boolean hasSavedState = parsedAddress.getAdditionalFields().get("SAVED_POSSIBLE_STATE") != null;

        if (!hasSavedState && StringUtilities.hasNumeric(parsedAddress.getAreaName3())) {
            return true;
        }

        // Verbal numbers (e.g. spelled-out words) in the city also count as numerics
        StringWithTokens tokens = new StringWithTokens(parsedAddress.getAreaName3());
        for (StringWithTokens.TokenIterator iterator = tokens.iterator(); iterator.hasNext(); ) {
            String token = iterator.next();

            // A token counts as numeric when converting it as a verbal street number changes it.
            if (!token.equals(EnglishVerbalNumber.convertVerbalToNumericStreetString(token))) {
                    return true;
            }
        }

        return false;
    }
}
