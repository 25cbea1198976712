package com.zalberio.dto;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for OddEvenIndicator.
 */
@XmlType(name = "OddEvenIndicator")
@XmlEnum
public enum OddEvenIndicator {

    UNKNOWN,
    ODD,
    EVEN,
    BOTH,
    IRREGULAR;

    public String value() {
        return name();
    }

    /**
     * Matches constant names exactly and is case-sensitive. Unknown text throws
     * IllegalArgumentException; null throws NullPointerException.
     */
    public static OddEvenIndicator fromValue(String v) {
        return valueOf(v);
    }

}
