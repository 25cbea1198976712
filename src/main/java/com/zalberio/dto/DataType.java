package com.zalberio.dto;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DataType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="DataType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="POINT"/>
 *     &lt;enumeration value="STREET"/>
 *     &lt;enumeration value="POST_CODE_1"/>
 *     &lt;enumeration value="POST_CODE_2"/>
 *     &lt;enumeration value="AREA_NAME_1"/>
 *     &lt;enumeration value="AREA_NAME_2"/>
 *     &lt;enumeration value="AREA_NAME_3"/>
 *     &lt;enumeration value="AREA_NAME_4"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "DataType")
@XmlEnum
public enum DataType {

    POINT,
    STREET,
    POST_CODE_1,
    POST_CODE_2,
    AREA_NAME_1,
    AREA_NAME_2,
    AREA_NAME_3,
    AREA_NAME_4;

    public String value() {
        // The XML value is the constant name itself, so renaming a constant changes the wire
        // format.
        return name();
    }

    public static DataType fromValue(String v) {
        // An unknown string throws IllegalArgumentException and null throws NullPointerException,
        // as Enum.valueOf does.
        return valueOf(v);
    }

}
