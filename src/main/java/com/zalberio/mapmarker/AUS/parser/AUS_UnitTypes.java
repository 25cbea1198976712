/*
 * Loads the unit types once, in the static initializer, from the AUS_UnitTypes.properties resource
 * next to this class, and answers lookups against them. Keys are upper-cased, so lookups are exact
 * and case-sensitive against upper-case text. Each value has the form abbreviation,
 * must-have-value flag, and an optional B or L. Keys containing '+' are multi-word types: their
 * words are joined with spaces for the map key and also collected as separate tokens. Every public
 * lookup below goes through getUnitType.
 */
package com.zalberio.mapmarker.AUS.parser;

import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

public class AUS_UnitTypes {
    /**
     * Largest number of '+'-separated words in any key; it stays 0 when no key contains '+',
     * because single-word keys never update it.
     */
    public static final int MAX_TOKENS_FOR_UNIT;

    /**
     * Maps the upper-cased description, with words joined by spaces, to its AUS_UnitType; it is
     * unmodifiable after loading.
     */
    private static final Map UNIT_TYPES;
    /**
     * Holds only the individual words of multi-word keys, so single-word unit types are not in
     * this set.
     */
    private static final Set UNIT_TYPE_TOKENS;
    static {
        try {
            Properties unitTypes = new Properties();
            // If the resource is missing, the stream is null and load throws; the catch below
            // turns that into a RuntimeException.
            unitTypes.load(AUS_UnitTypes.class.getResourceAsStream("AUS_UnitTypes.properties"));

            Map tempMap = new HashMap(50);
            Set tempSet = new HashSet(15);
            int maxTokensFromUnit = 0;
            for (Enumeration e = unitTypes.propertyNames(); e.hasMoreElements();) {
                String key = (String)e.nextElement();
                String val = unitTypes.getProperty(key);
                key = key.toUpperCase();

                StringTokenizer tokens = new StringTokenizer(val, ",");
                // A value with fewer than two comma-separated parts makes nextToken throw
                // NoSuchElementException, which fails class loading through the catch.
                String abbr = tokens.nextToken().trim();
                String mustFollowByValue = tokens.nextToken().trim();
                AUS_UnitType.SecondaryType secondaryType;
                if (tokens.hasMoreTokens()) {
                    // Unlike the first two parts, this token is not trimmed, so it must be exactly
                    // B or L (any case) with no surrounding spaces; anything else throws.
                    String secondaryUnitType = tokens.nextToken();

                    if ("B".equalsIgnoreCase(secondaryUnitType)) {
                        secondaryType = AUS_UnitType.BUILDING;
                    } else if ("L".equalsIgnoreCase(secondaryUnitType)) {
                        secondaryType = AUS_UnitType.LEVEL;
                    } else {
                        throw new RuntimeException("Wrong secondary unit type, can only be B, L or empty.");
                    }
                } else {
                    secondaryType = AUS_UnitType.REGULAR;
                }

                // For example, key "CAR+SPACE" becomes map key "CAR SPACE", adds CAR and SPACE to
                // the token set, and raises the maximum to at least 2.
                if (key.indexOf('+') > -1) {
                    StringWithTokens keyTokens = new StringWithTokens(key, "+");
                    maxTokensFromUnit = Math.max(maxTokensFromUnit, keyTokens.size());
                    key = keyTokens.toStringWithSep(' ');

                    StringWithTokens.TokenIterator iter = keyTokens.iterator();
                    while (iter.hasNext()) {
                        tempSet.add(iter.next());
                    }
                }

                // Boolean.valueOf is true only for "true" ignoring case; any other flag text means
                // no value is required.
                AUS_UnitType unitType = new AUS_UnitType(key, abbr, Boolean.valueOf(mustFollowByValue).booleanValue(), secondaryType);
                // Two property keys that become equal after upper-casing and joining share one map
                // slot, so the later one in the enumeration overwrites the earlier one.
                tempMap.put(key, unitType);
            }

            MAX_TOKENS_FOR_UNIT = maxTokensFromUnit;
            UNIT_TYPES = Collections.unmodifiableMap(tempMap);
            UNIT_TYPE_TOKENS = Collections.unmodifiableSet(tempSet);
        } catch (Throwable t) {
            // Any failure escapes the static initializer, so the first use of the class throws
            // ExceptionInInitializerError, and later uses cannot load the class at all.
            throw new RuntimeException("Unable to load required files for AUS_UnitTypes.", t);
        }
    }

    private AUS_UnitTypes() {
    }

    /**
     * Returns null for null or empty input. It tries an exact match first, then retries once
     * without a single trailing period, so "APT." finds "APT" if that key exists.
     */
    public static AUS_UnitType getUnitType(String key) {
        if (StringUtils.isEmpty(key)) {
           return null;
        }

        AUS_UnitType unitType = (AUS_UnitType)UNIT_TYPES.get(key);
        if (unitType == null && key.charAt(key.length()-1) == '.') {
            unitType = (AUS_UnitType)UNIT_TYPES.get(key.substring(0, key.length() - 1));
        }

        return unitType;
    }

    /**
     * Unknown or empty keys give false rather than an exception.
     */
    public static boolean isLevelType(String key) {
        AUS_UnitType unitType = getUnitType(key);
        if (unitType == null) {
            return false;
        }

        return unitType.getSecondaryType() == AUS_UnitType.LEVEL;
    }

    public static boolean isBuildingType(String key) {
        AUS_UnitType unitType = getUnitType(key);
        if (unitType == null) {
            return false;
        }

        return unitType.getSecondaryType() == AUS_UnitType.BUILDING;
    }

    /**
     * Only words from multi-word keys are recognised, so a single-word unit type on its own
     * returns false.
     */
    public static boolean isUnitTypeToken(String token) {
        return token != null && UNIT_TYPE_TOKENS.contains(token);
    }

    /**
     * Splits compact text such as "LVL3A": the first character must be a letter, and the type ends
     * at the first digit found from index 1. Here that gives the type part "LVL" and the value
     * "3A", and the method returns the configured abbreviation rather than the typed text. It
     * returns null when there is no digit or the prefix is not a known type.
     */
    public static String[] separateUnitTypeAndValue(String typeAndValue) {
        if (StringUtils.isEmpty(typeAndValue) || typeAndValue.length() < 2) {
            return null;
        }

        if (!Character.isLetter(typeAndValue.charAt(0))) {
            return null;
        }

        int numericPos = -1;
        for (int index = 1; index < typeAndValue.length(); index++) {
            if (Character.isDigit(typeAndValue.charAt(index))) {
                numericPos = index;
                break;
            }
        }

        if (numericPos == -1) {
            return null;
        }

        String unitTypePortion = typeAndValue.substring(0, numericPos);
        AUS_UnitType unitType = getUnitType(unitTypePortion);

        if (unitType == null) {
            return null;
        }

        return new String[] { unitType.getAbbreviation(), typeAndValue.substring(numericPos) };
    }

    /**
     * Tries the whole string first, then ever longer whitespace-token prefixes, returning the
     * shortest prefix that matches. For "CAR SPACE 5" it tries "CAR" and then "CAR SPACE". Because
     * the prefix is rebuilt with single spaces, the returned text can differ from the input's
     * spacing.
     */
    public static String findUnitTypeFromStart(String possibleUnitString) {
        if (StringUtils.isEmpty(possibleUnitString)) {
            return null;
        }

        AUS_UnitType type = getUnitType(possibleUnitString);
        if (type != null) {
            return possibleUnitString;
        }

        StringTokenizer st = new StringTokenizer(possibleUnitString);
        StringBuilder sb = new StringBuilder();
        while (st.hasMoreTokens()) {
            if (sb.length() != 0) {
                sb.append(' ');
            }

            sb.append(st.nextToken());
            type = getUnitType(sb.toString());
            if (type != null) {
                return sb.toString();
            }
        }

        return null;
    }
}
