package com.lanrarix.addressing.v1.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Units of a distance; the values are those the geocoding API's DistanceUnit reads.
 */
public enum DistanceUnit {
    FEET("Feet"),
    METERS("Meters"),
    MILES("Miles"),
    KILOMETERS("Kilometers");

    private final String value;

    DistanceUnit(String value) {
        this.value = value;
    }

    /**
     * Writes the display form, such as "Meters" rather than "METERS"; fromValue reads either.
     */
    @JsonValue
    public String value() {
        return value;
    }

    /**
     * Reads the value or the constant name, ignoring case; anything else throws
     * IllegalArgumentException.
     */
    @JsonCreator
    public static DistanceUnit fromValue(String v) {
        for (DistanceUnit unit : values()) {
            // Value or constant name in any case, so "meters", "Meters" and "METERS" all give
            // METERS.
            if (unit.value.equalsIgnoreCase(v) || unit.name().equalsIgnoreCase(v)) {
                return unit;
            }
        }
        // A null argument also ends here, since equalsIgnoreCase(null) is false for every unit.
        throw new IllegalArgumentException(v);
    }
}
