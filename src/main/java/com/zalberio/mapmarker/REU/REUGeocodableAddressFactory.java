package com.zalberio.mapmarker.REU;

import com.zalberio.mapmarker.FRA.FRAGeocodableAddressFactory;

/**
 * <p>This <code>GeocodableAddressFactory</code> geocodes REU addresses using the
 * FRA geocoder, restricted to the REU territory.</p>
 */
public class REUGeocodableAddressFactory extends FRAGeocodableAddressFactory {
    
    /**
     * The territory code passed to the FRA factory is what limits geocoding to REU; every other
     * step comes from the FRA factory.
     */
    public REUGeocodableAddressFactory() {
        super("REU");
    }
}
