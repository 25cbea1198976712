package com.lanrarix.addressing.v1;

import com.lanrarix.addressing.v1.model.KeyValue;
import com.lanrarix.addressing.v1.model.ParsedResponse;
import com.lanrarix.addressing.v1.model.PredictionResponse;
import com.lanrarix.addressing.v1.model.RequestAddress;
import com.lanrarix.addressing.v1.model.Response;

/**
 * The addressing operations, one address (or key set, or location) per call. A null preferences
 * argument means the configured defaults.
 */
public interface Addressing {

    /**
     * Answers for the one address given; a null preferences argument uses the configured defaults,
     * as for every operation here.
     */
    Response verify(RequestAddress address, Preferences preferences) throws AddressingException;

    Response geocode(RequestAddress address, Preferences preferences) throws AddressingException;

    /**
     * Any number of keys may be passed; a key named "country" among them gives the country of the
     * lookup rather than a key to match.
     */
    Response lookup(LookupType type, Preferences preferences, KeyValue... keyValues) throws AddressingException;

    /**
     * Only the countries Capabilities lists as interactive are predicted for.
     */
    PredictionResponse predict(RequestAddress address, Preferences preferences) throws AddressingException;

    Capabilities capabilities() throws AddressingException;

    /**
     * @param x       longitude or easting
     * @param y       latitude or northing
     * @param country country to search in, or null for any
     */
    Response reverse(double x, double y, String country, Preferences preferences) throws AddressingException;

    /**
     * The address split into its fields comes back in the response's address, beside the usual
     * status.
     */
    ParsedResponse parse(RequestAddress address, Preferences preferences) throws AddressingException;
}
