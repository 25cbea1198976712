/*
 * Pairs a lookup type with a list of key values and forms one entry in LookupRequest's keys list,
 * bound by JAXB through its fields.
 */
package com.lanrarix.addressing.rest.v1.model;

import com.lanrarix.addressing.v1.LookupType;
import com.lanrarix.addressing.v1.model.KeyValue;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder writes type before keyValues, and FIELD access lets JAXB fill these package-private
 * fields without the setters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LookupRequestValues", propOrder = {"type", "keyValues"})
@XmlRootElement(name = "LookupRequestValues")
public class LookupRequestValues implements Serializable {
    LookupType type;
    List<KeyValue> keyValues;

    public LookupType getType() {
        return type;
    }

    public void setType(LookupType type) {
        this.type = type;
    }

    // Returns the stored list itself, or null if it was never set.
    public List<KeyValue> getKeyValues() {
        return keyValues;
    }

    public void setKeyValues(List<KeyValue> keyValues) {
        this.keyValues = keyValues;
    }
}
