package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.NZL.singleline.NZL_SingleLineParser;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.core.singleline.IGeocoderFactory;
import com.zalberio.mapmarker.core.singleline.SingleLineGeocoder;

/**
 * A factory for producing NZL specific geocoders.
 */
public class NZLGeocodableAddressFactory extends GeocodableAddressFactory
{
    /**
     * Used to perform initialization tasks that need to occur if the reset method is run.
     * @throws MMInternalFatalException if the factory cannot initialize as a consequence of the reset operation.
     */
    protected void resetSpecificDataManager() throws MMInternalFatalException {}

    /**
     * Creates a specific implementation of <CODE>IGeocoder</CODE>. The implementation
     * should follow the constraints, if any, that are specified in the <CODE>constraints</CODE> parameter.
     * @param address the unprocessed fields of this address.
     * @param constraints the conditions under which this address should be geocoded.
     * @return the implementation of IGeocoder
     * @throws GeocodableAddressCreationException if the implementation cannot be created.
     */
    public IGeocoder createSpecificGeocodableAddress(Address address, IGeocodeConstraints constraints)
                                                                   throws GeocodableAddressCreationException
    {
        // A new geocoding factory is made for each address, and the geocoder itself is built
        // through it by SingleLineGeocoder.
        NZLGeocodingFactory geocodingFactory = new NZLGeocodingFactory();

        // Single-line input is split up by the NZL parser before the per-address geocoder is made.
        return SingleLineGeocoder.getGeocoder(geocodingFactory, new NZL_SingleLineParser(), address, constraints);
    }

    private static class NZLGeocodingFactory implements IGeocoderFactory
    {
        public IGeocoder createGeocoder(Address address, IGeocodeConstraints constraints)
                                                     throws GeocodableAddressCreationException
        {
              // The handler is built from the address and constraints, and the NZL geocoder is
              // made around it.
              return new NZL_Geocoder( NZL_Handler.buildHandler(address, constraints) );
        }
  }
}
