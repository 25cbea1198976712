package com.zalberio.mapmarker.FIN.parser;

import com.zalberio.mapmarker.FIN.FIN_AddressUtils;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * Post Address parsing rule for FIN_Parser.
 */
public class FIN_ParsePostAddressRule implements IParseRule {

    public static final int POST_CODE_INVALID = 0;
    public static final int POST_CODE_FULL = 3;
    public static final int POST_CODE_PARTIAL = 4;

    /**
     * Classifies by raw length, untrimmed: exactly 5 characters is full, 3 or 4 (or more than 5)
     * is partial, anything shorter is invalid. A null code throws here.
     */
    public static int getPostCodeType(String postCode) {
        if (postCode.length() == 5) {
            return POST_CODE_FULL;
        } else if (postCode.length() >= 3) {
            return POST_CODE_PARTIAL;
        }
        return POST_CODE_INVALID;
    }

    /**
     * Returns at most the first three characters of the trimmed code, e.g. " 00100" gives "001";
     * null or blank gives null.
     */
    public static String getOutwardSortingCode(String postCode) {
        if ((postCode == null) || (postCode.trim().length() == 0)) {
            return null;
        } else if (postCode.trim().length() >= 3) {
            return postCode.trim().substring(0, 3);
        } else {
            return postCode.trim();
        }
    }

    /**
     * Reduces a code to at most five digits. An all-digit input is cut directly; otherwise the
     * digits of each space- or dash-separated token are joined, so "FI-00 100" gives "00100". The
     * code must not be null.
     */
    protected String cleanPostCode(String code) {
        code = code.trim();
        if (StringUtils.isNumeric(code)) {
            if (code.length() > 5) {
                code = code.substring(0, 5);
            }
            return code;
        }
        //
        // Keep only the digits of each token
        //
        StringTokenizer st = new StringTokenizer(code, " -");
        StringBuilder sb = new StringBuilder();
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (StringUtils.isNumeric(token)) {
                sb.append(token);
            } else {
                // Tokens with no digits at all are dropped, so an input with no digits returns an
                // empty string.
                if (StringUtilities.hasNumeric(token)) {
                    sb.append(StringUtilities.trimToChars(token, "1234567890"));
                }
            }
        }
        //
        // If we have more than five digits then they are removed from
        // the right
        if (sb.length() > 5) {
            sb.setLength(5);
        }
        return sb.toString();
    }

    /**
     * Parses the post address of the address into post code and area names.
     *
     * @param ura the user record address
     * @param pa the address being parsed
     * @param constraints the parsing constraints
     * @throws com.zalberio.mapmarker.core.parser.ParserException
     */
    @Override
    public void parse(Address ura, Address pa, IConstraints constraints) throws ParserException {
        // The post code is only cleaned when it holds a digit, so a purely alphabetic code is left
        // untouched.
        String code = pa.getPostCode1();
        if ((code != null) && StringUtilities.hasNumeric(code)) {
            pa.setPostCode1(cleanPostCode(code));
        }
        // Tidy up the areanames, uppercase and remove abbreviations
        //
        pa.setAreaName1(FIN_AddressUtils.expandAbbreviations(FIN_AddressUtils.uppercase(pa.getAreaName1())));
        pa.setAreaName2(FIN_AddressUtils.expandAbbreviations(FIN_AddressUtils.uppercase(pa.getAreaName2())));
        pa.setAreaName3(FIN_AddressUtils.expandAbbreviations(FIN_AddressUtils.uppercase(pa.getAreaName3())));
        pa.setAreaName4(FIN_AddressUtils.expandAbbreviations(FIN_AddressUtils.uppercase(pa.getAreaName4())));
        //
        // Expand the common city abbreviations
        //
        String city = pa.getAreaName3();
        city = FIN_AddressUtils.expandAbbreviations(city);
        if (city != null) {
            pa.setAreaName3(city);
        }
        //
        // Check if we are parsing
        //
        String post = pa.getPostAddress();
        if (StringUtils.isEmpty(post)) {
            return;
        }
        //
        // Clear the post address, it is parsed into its parts below
        pa.setPostAddress(null);

        //
        // Now we have to scan the address and separate out the post code
        // if we have one we need to remove it and the area name
        // otherwise we are just parsing out the area names
        //
        post = FIN_AddressUtils.expandAbbreviations(post.toUpperCase());
        StringTokenizer tokens = new StringTokenizer(post, " ();\t/.\"',\\");
        LinkedList listOfTokens = StringUtilities.tokensToList(tokens);
        StringBuilder sb = new StringBuilder(post.length());
        StringBuilder secondary = new StringBuilder(post.length());
        //
        // Put everything with numeric digits into the secondary,
        // everything else into the primary
        String rest;
        // Each digit-bearing token is appended with no separator, so "00 100" becomes "00100" in
        // the secondary buffer. Words before it are checked for a province, but only while area
        // name 1 is still empty.
        for (int i = 0; i < listOfTokens.size(); i++) {
            String token = (String) listOfTokens.get(i);
            if (StringUtilities.hasNumeric(token)) {
                //
                // We have a token with numeric digits in it
                // Dump it into the secondary but ensure that
                // the city will be checked for valid lan's
                secondary.append(token);
                if ((sb.length() > 0) && StringUtils.isEmpty(pa.getAreaName1())) {
                    rest = this.separateLan(sb.toString(), pa);
                    pa.setAreaName3(rest);
                    sb.setLength(0);
                    if (rest != null) {
                        sb.append(rest);
                    }
                }
            } else {
                if (sb.length() != 0) {
                    sb.append(' ');
                }
                sb.append(token);
            }
        }
        // Remaining words decide the city. A province match is taken out first, and the rest is
        // split by word count.
        if (sb.length() > 0) {
            //
            // Now we attempt to match against regional areas
            String probableCity = sb.toString();
            if (StringUtils.isEmpty(pa.getAreaName1())) {
                probableCity = this.separateLan(sb.toString(), pa);
            }
            if (!StringUtils.isEmpty(probableCity)) {
                int spaceIdx = probableCity.indexOf(' ');
                int lastSpaceIdx = probableCity.lastIndexOf(' ');
                StringBuilder builder;
                // Two words: identical words (ignoring case) go one to area 3 and one to area 2;
                // otherwise both words stay together as the city.
                if ((spaceIdx > 0) && (spaceIdx == lastSpaceIdx)) {
                    StringTokenizer st = new StringTokenizer(probableCity);
                    String first = st.nextToken();
                    String second = st.nextToken();
                    if (StringUtils.equalsIgnoreCase(first, second)) {
                        pa.setAreaName3(first);
                        pa.setAreaName2(second);
                    } else {
                        pa.setAreaName3(probableCity);
                    }
                } else if (spaceIdx > 0) {
                    StringTokenizer st = new StringTokenizer(probableCity);
                    String first = st.nextToken();
                    String second = st.nextToken();
                    builder = new StringBuilder(first);
                    builder.append(' ');
                    builder.append(second);
                    pa.setAreaName4(builder.toString());
                    builder = new StringBuilder(st.nextToken());
                    while (st.hasMoreTokens()) {
                        builder.append(' ');
                        builder.append(st.nextToken());
                    }
                    pa.setAreaName3(builder.toString());
                } else if (StringUtils.isEmpty(pa.getAreaName3())) {
                    pa.setAreaName3(probableCity);
                }
            }
        }
        // The post code from the post address replaces any earlier post code.
        if (secondary.length() > 0) {
            pa.setPostCode1(cleanPostCode(secondary.toString()));
        }
    }

    /**
     * Sets area name 1 to the first province found in the name and returns what is left, or null
     * when the whole name is a province. When nothing matches, the name is returned unchanged.
     * Matching is a plain substring test in iterator order, so a province inside a longer word
     * also matches.
     */
    protected String separateLan(String name, Address pa) {
        if (FIN_AddressTerm.isProvince(name)) {
            pa.setAreaName1(name);
            return null;
        }
        Iterator<String> iterator = FIN_AddressTerm.getProvinceIterator();
        String lan;
        while (iterator.hasNext()) {
            lan = iterator.next();
            int idx = name.indexOf(lan);
            if (idx >= 0) {
                String areaName1 = name.substring(idx, idx + lan.length());
                pa.setAreaName1(areaName1);

                if (idx == 0) {
                    return name.substring(lan.length()).trim();
                } else if (idx == name.length() - lan.length()) {
                    return name.substring(0, idx).trim();
                } else {
                    String pre = name.substring(0, idx).trim();
                    return pre + " " + name.substring(idx + lan.length()).trim();
                }

            }
        }
        return name;
    }
}
