/*
 * Names four distance units and parses free text into them. A static lookup map, built once at
 * class load and then made unmodifiable, maps lower-case spellings to constants. fromValue throws
 * on unknown text, while fromValueWithDefault falls back to METERS. getLinearUnit reuses the same
 * map to turn a constant into the matching LinearUnit.
 */
package com.zalberio.geocode.api;

import com.zalberio.midev.unit.LinearUnit;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Units used to measure distance
 */
public enum DistanceUnit implements Serializable {

    FEET("Feet"),
    METERS("Meters"),
    MILES("Miles"),
    KILOMETERS("Kilometers");

    /**
     * Keys are all lower case, so each lookup lower-cases its input first; for example "KM" and
     * "Km" both find KILOMETERS.
     */
    private static final Map<String, DistanceUnit> lookupMap;
    static {
        final Map<String, DistanceUnit> tmpMap = new HashMap<String, DistanceUnit>();
        tmpMap.put("foot", FEET);
        tmpMap.put("feet", FEET);
        tmpMap.put("ft", FEET);
        tmpMap.put("mile", MILES);
        tmpMap.put("miles", MILES);
        tmpMap.put("mi", MILES);
        tmpMap.put("meter", METERS);
        tmpMap.put("meters", METERS);
        tmpMap.put("m", METERS);
        tmpMap.put("kilometer", KILOMETERS);
        tmpMap.put("kilometers", KILOMETERS);
        tmpMap.put("km", KILOMETERS);
        lookupMap = Collections.unmodifiableMap(tmpMap);
    }
    private final String value;

    DistanceUnit(final String v) {
        value = v;
    }

    public static DistanceUnit fromValue(final String v) {
        if (v != null) {
            final DistanceUnit unit = lookupMap.get(v.toLowerCase());
            if (unit != null) {
                return unit;
            }
        }
        // Reached for null input as well as unknown text; the exception message is the rejected
        // input, which is null in the null case.
        throw new IllegalArgumentException(v);
    }

    /**
     * Converts a string into a DistanceUnit
     *
     * @param v string value
     * @return
     * Unit matching the provided string.
     * If no units match the provided string, then METERS will be returned.
     */
    public static DistanceUnit fromValueWithDefault(final String v) {
        if(v!=null){
            final DistanceUnit unit = lookupMap.get(v.toLowerCase());
            if (unit != null) {
                return unit;
            }
        }
        // Null or unknown text, for example "yards", quietly becomes METERS instead of raising an
        // error.
        return METERS;
    }

    public String value() {
        return value;
    }

    public LinearUnit getLinearUnit(){
        LinearUnit retVal=LinearUnit.METER;
        // Looks the constant's display value up again, for example "Feet" lower-cased to "feet"
        // finds FEET and then gives LinearUnit.FOOT; each of the four display values has a key in
        // the map, and METER is preset as a fallback.
        switch (lookupMap.get(value.toLowerCase())){
            case FEET:
                retVal= LinearUnit.FOOT;
                break;
            case METERS:
                retVal= LinearUnit.METER;
                break;
            case MILES:
                retVal= LinearUnit.MILE;
                break;
            case KILOMETERS:
                retVal= LinearUnit.KILOMETER;
                break;
        }

        return retVal;
    }
}
