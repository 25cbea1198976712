/*
 * Holds one lookup request (a lookup type, preferences and a list of key groups), which JAXB binds
 * straight from its fields.
 */
package com.lanrarix.addressing.rest.v1.model;

import com.lanrarix.addressing.v1.LookupType;
import com.lanrarix.addressing.v1.Preferences;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With FIELD access, JAXB reads and writes the package-private fields rather than the accessors,
 * and propOrder writes type, then preferences, then keys.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LookupRequest", propOrder = {"type", "preferences", "keys"})
@XmlRootElement(name = "LookupRequest")
public class LookupRequest implements Serializable {

    LookupType type;
    Preferences preferences;
    List<LookupRequestValues> keys;

    public LookupType getType() {
        return type;
    }

    public void setType(LookupType type) {
        this.type = type;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }

    public List<LookupRequestValues> getKeys() {
        return keys;
    }

    // Keeps the given list itself, not a copy, so later changes by the caller show up in this
    // request.
    public void setKeys(List<LookupRequestValues> keys) {
        this.keys = keys;
    }
}
