/*
 * Has the same fields, field order and JAXB setup as GeocodeRequest, and only the XML type and
 * root element names differ.
 */
package com.lanrarix.addressing.rest.v1.model;

import com.lanrarix.addressing.v1.Preferences;
import com.lanrarix.addressing.v1.model.RequestAddress;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The VerifyRequest holds the preferences and the addresses to verify.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VerifyRequest", propOrder = {"preferences", "addresses"})
@XmlRootElement(name = "VerifyRequest")
public class VerifyRequest implements Serializable {

    // FIELD access binds these package-private fields directly, and propOrder writes preferences
    // before addresses.
    Preferences preferences;
    List<RequestAddress> addresses;

    public Preferences getPreferences() {
        return preferences;
    }

    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }

    public List<RequestAddress> getAddresses() {
        return addresses;
    }

    // Stores the given list itself, not a copy, so later changes by the caller appear in this
    // request.
    public void setAddresses(List<RequestAddress> addresses) {
        this.addresses = addresses;
    }
}
