package com.pb.geocoding.experimental.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DistanceUnit; the values are those of the API's DistanceUnit, so units
 * convert through value() and fromValue.
 */
@XmlType(name = "DistanceUnit")
@XmlEnum
public enum DistanceUnit {

    /**
     * Each XmlEnumValue must equal the constructor value: XML binding reads the annotation, while
     * value() and fromValue read the field.
     */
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

    // Exact, case-sensitive match on the value; anything else throws IllegalArgumentException.
    public static DistanceUnit fromValue(String v) {
        for (DistanceUnit c : DistanceUnit.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
