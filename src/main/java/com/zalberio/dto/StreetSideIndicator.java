/*
 * Names the street side that applies and maps each constant to and from XML by its exact name,
 * through JAXB.
 */
package com.zalberio.dto;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "StreetSideIndicator")
@XmlEnum
public enum StreetSideIndicator {
    UNKNOWN,
    LEFT,
    RIGHT,
    BOTH;

    /**
     * Uses valueOf, so any string that is not exactly a constant's name, including a different
     * case, throws IllegalArgumentException.
     */
    public static StreetSideIndicator fromValue(String v) {
        return valueOf(v);
    }

    public String value() {
        return name();
    }
}
