package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * This will prefer single line parsings where a street type is NOT in the city. Cities that legitimately
 * contain a street type are treated as a special case.
 *
 */
public class AUS_AvoidTypeInCityRule implements Comparator<IAddressParsing> {

    /**
     * Token list matched exactly against whole city tokens; entries are upper case, so a
     * lower-case city never matches.
     */
    private final static List<String> commonStreetTypes;

    static {

        ArrayList<String> temp = new ArrayList<String>();

        temp.add("STREET");
        temp.add("ROAD");
        temp.add("AVENUE");
        temp.add("RD");
        temp.add("AVE");
        temp.add("LANE");
        temp.add("ESPLANADE");
        temp.add("DRIVE");
        temp.add("CIRCUIT");
        temp.add("PLACE");
        temp.add("WALK");
        temp.add("COURT");
        temp.add("VIEW");
        temp.add("BOULEVARD");
        temp.add("BLVD");
        temp.add("HWY");
        temp.add("MALL");

        commonStreetTypes = Collections.unmodifiableList(temp);
    }

    public AUS_AvoidTypeInCityRule() {
    }

    //prefer if does NOT contain type and other does
    public int compare(IAddressParsing a, IAddressParsing b) {

        // Each side is a boolean flag; the rule only orders a pair where exactly one side has a
        // street type in its city.
        boolean a_hasTypeInCity = this.hasStreetTypeAnywhereInCityName(a);
        boolean b_hasTypeInCity = this.hasStreetTypeAnywhereInCityName(b);


        // A special-case city on a is not penalised, so a parsing into one of those suburbs keeps
        // its place against a plain city.
        if (a_hasTypeInCity && !isSpecialCase(a) && !b_hasTypeInCity) {
            return +1;
        }

        // Mirror of the first test with the special-case check moved to b; a negative result sorts
        // a first.
        if (!a_hasTypeInCity && !isSpecialCase(b) && b_hasTypeInCity) {
            return -1;
        }

        return 0;

    }

    /**
     * True when any whitespace-separated token of AreaName3 is in the list; "BAY VIEW" matches on
     * VIEW, but "BAYVIEW" does not match.
     */
    private boolean hasStreetTypeAnywhereInCityName(IAddressParsing addressP) {

        Address a = SingleLineUtils.getFirstParsedAddress(addressP);

        //no tokens in city, so return false
        String city = a.getAreaName3();
        // Empty or null city has no tokens to test.
        if (StringUtils.isEmpty(city)) {
            return false;
        }

        //look for any token
        StringTokenizer st = new StringTokenizer(city);
        while (st.hasMoreTokens()) {
            if (commonStreetTypes.contains(st.nextToken())) {
                return true;
            }
        }

        return false;
    }

    //city names that legitimately contain a street type
    private boolean isSpecialCase(IAddressParsing addressP) {
        Address a = SingleLineUtils.getFirstParsedAddress(addressP);

        //no tokens in city, so return false
        String city = a.getAreaName3();
        String mainAdd = a.getMainAddress();
        if (StringUtils.isEmpty(city)) {
            return false;
        }
        // Substring match, so any city containing one of these names, with text before or after
        // it, also counts as special.
        if (city.contains("DENHAM COURT") || city.contains("EARLES COURT")) {
            return true;
        } else {
            return false;

        }

    }
}
