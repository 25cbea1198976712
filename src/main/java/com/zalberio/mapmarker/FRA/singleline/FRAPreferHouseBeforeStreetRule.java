/*
 * Prefers the parse whose house number, optional pre-type and main address, joined by single
 * spaces, form the start of the standardized input main line, meaning the number came before the
 * street in the input. compare runs hasStreetAfterHouse on both sides. When exactly one side
 * qualifies but its parsed main address holds a standalone five-digit number, the rule abstains,
 * since a postcode may have been absorbed into the street. The shared precompiled pattern does
 * that postcode check.
 */
package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.FRA.parser.FRA_Standardizer;
import com.zalberio.mapmarker.FRA.parser.FRA_ThoroughfareTypes;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * FRA version - if the main address starts with "address#  proper name rn ...(dept, postcode, city placename)",
 *  then we like it
 */

public class FRAPreferHouseBeforeStreetRule implements Comparator<IAddressParsing> {

    /**
     *
     * @param o1
     * @param o2
     * @return negative if o1 should come first, positive if o2 should come first, 0 if neither
     */
    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) {
        boolean hasStreetAfterHouse1 = hasStreetAfterHouse(o1);
        boolean hasStreetAfterHouse2 = hasStreetAfterHouse(o2);

        // Only the qualifying side is checked. If o1 qualifies with main "LILAS 75001" and o2 does
        // not, the result is 0 instead of -1.
        if (hasStreetAfterHouse1 != hasStreetAfterHouse2) {
            // don't allow this to rank if the postcode place is embedded within the mainaddress.
            if (hasStreetAfterHouse1 && mainHasPossiblePostcode(o1)) {
                return 0;
            }
            if (hasStreetAfterHouse2 && mainHasPossiblePostcode(o2)) {
                return 0;
            }
        }

        if (hasStreetAfterHouse1 && ! hasStreetAfterHouse2) {
            return -1;
        } else if (! hasStreetAfterHouse1 && hasStreetAfterHouse2) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Matches exactly five digits between word boundaries: "75001" matches, "750012" does not.
     */
    private static Pattern possiblePostcode = Pattern.compile("\\b\\d{5}\\b", Pattern.CASE_INSENSITIVE);

    private boolean mainHasPossiblePostcode(IAddressParsing parsing) {
        String main = parsing.getParse()[0].getMainAddress();
        if (StringUtils.isEmpty(main)) {
            return false;
        }
        Matcher m = possiblePostcode.matcher(main);
        if (m.find()) {
            return true;
        } else {
            return false;
        }
    }

    private boolean hasStreetAfterHouse(IAddressParsing parsing) {
        String house = parsing.getParse()[0].getAddressNumber();
        if (StringUtils.isEmpty(house)) {
            return false;
        }
        String main = parsing.getParse()[0].getMainAddress();
        if (StringUtils.isEmpty(main)) {
            return false;
        }

        // The prefix is compared with the standardized raw input line, not with the parsed fields,
        // so it proves the input order.
        String standardizedMain = FRA_Standardizer.standardizeString(parsing.getSplit().getAddress().getMainAddress());

        StringBuilder sb = new StringBuilder(house);
        sb.append(' ');
        String pre = parsing.getParse()[0].getPreThoroughfareType();
        if (! StringUtils.isEmpty(pre)) {
            // If the input spells the type out in full, the expanded name is appended so the
            // prefix matches the input wording; otherwise the preferred abbreviation is kept.
            FRA_ThoroughfareTypes.KeyInfo keyInfo = FRA_ThoroughfareTypes.lookupByPreferredName(pre);
            if (keyInfo != null) {
                String fullname = keyInfo.getExpandedTypeName();
                if (! StringUtils.isEmpty(fullname)
                        && standardizedMain.indexOf(fullname) >= 0) {
                    sb.append(fullname);
                } else {
                    sb.append(pre);
                }
            } else {
                sb.append(pre);
            }
            sb.append(' ');
        }
        sb.append(main);

        // The prefix must match from position 0 with single spaces. For house "12", no pre and
        // main "FOCH", it is "12 FOCH", so an input starting "12 FOCH ..." passes and "FOCH 12"
        // fails.
        return standardizedMain.startsWith(sb.toString());
    }
}
