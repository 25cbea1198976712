/*
 * Builds a geocoder for a given address and constraints; SingleLineGeocoder calls it once per
 * split variation and may receive GeocodableAddressCreationException.
 */
package com.zalberio.mapmarker.core.singleline;

import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.IGeocoder;

public interface IGeocoderFactory {

    public IGeocoder createGeocoder(Address inputAddress, IGeocodeConstraints pref)
            throws GeocodableAddressCreationException;

}
