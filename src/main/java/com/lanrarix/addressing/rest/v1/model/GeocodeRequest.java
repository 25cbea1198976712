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
 * The GeocodeRequest holds the preferences and the addresses to geocode.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GeocodeRequest", propOrder = {"preferences", "addresses"})
@XmlRootElement(name = "GeocodeRequest")
public class GeocodeRequest implements Serializable {

    // Fields are bound directly because of FIELD access, so renaming one changes the XML element
    // name and must match propOrder.
    Preferences preferences;
    List<RequestAddress> addresses;

    /**
     * @return Preferences used for this request
     */
    public Preferences getPreferences() {
        return preferences;
    }

    /**
     * Set the preferences that will be used for this request
     * @param preferences the preferences
     */
    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }

    /**
     * @return List of addresses for which geocode has to be performed
     */
    public List<RequestAddress> getAddresses() {
        // Returns the stored list itself, not a copy, so callers that change it change this
        // request.
        return addresses;
    }

    /**
     * addresses to be geocoded
     * @param addresses the addresses
     */
    public void setAddresses(List<RequestAddress> addresses) {
        // Null is stored as is; nothing here checks for an empty or missing list.
        this.addresses = addresses;
    }
}
