package com.zalberio.dto;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DistanceUnit.
 */
@XmlType(name = "DistanceUnit")
@XmlEnum
public enum DistanceUnit {

    @XmlEnumValue("Feet")
    FEET("Feet"),
    @XmlEnumValue("Meters")
    METERS("Meters"),
    @XmlEnumValue("Miles")
    MILES("Miles"),
    @XmlEnumValue("Kilometers")
    KILOMETERS("Kilometers");

    private final String value;

    DistanceUnit(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches the value, such as "Feet"; anything else throws IllegalArgumentException.
     */
    public static DistanceUnit fromValue(String v) {
        for (DistanceUnit c: DistanceUnit.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // A null or unmatched argument ends here. For null, the exception message is null.
        throw new IllegalArgumentException(v);
    }

}
