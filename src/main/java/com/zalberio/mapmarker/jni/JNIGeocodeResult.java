package com.zalberio.mapmarker.jni;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.IGeocoder;

/**
 * GeocodeResult that holds the reference to the geocoder, the parsed input address
 * and the constraints used for geocoding.
 */

public class JNIGeocodeResult extends GeocodeResult {
    /**
     * Only the geocoder is set at construction; the parsed address and constraints stay null until
     * their setters are called.
     */
    private IGeocoder m_geocoder;
    private Address m_parsedInputAddress;
    private IConstraints m_constraints;

    /**
     * Copies the base result and binds it to the geocoder that produced it.
     */
    public JNIGeocodeResult(GeocodeResult res, IGeocoder geo) {
        super(res);
        m_geocoder = geo;
    }

    //
    // Set the parsed input address
    //
    public void setParsedInputAddress(Address addr) {
        m_parsedInputAddress = addr;
    }

    /**
     * calculated parsed input address for the geocoding request
     */
    public Address getParsedInputAddress() {
        return m_parsedInputAddress;
    }

    public void setConstraints(IConstraints cons) {
        m_constraints = cons;
    }

    /**
     * get the constraints that were used to geocode the location
     */
    public IConstraints getConstraints() {
        return (m_constraints);
    }

    /**
     * Return underlying geocoder
     */
    IGeocoder getGeocoder() {
        return m_geocoder;
    }
}
