package com.zalberio.dto;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GeocodeType.
 */
@XmlType(name = "GeocodeType")
@XmlEnum
public enum GeocodeType {

    ADDRESS,
    GEOGRAPHIC,
    POSTAL;

    public String value() {
        return name();
    }

    /**
     * Matches constant names exactly and is case-sensitive. Unknown text throws
     * IllegalArgumentException; null throws NullPointerException.
     */
    public static GeocodeType fromValue(String v) {
        return valueOf(v);
    }

}
