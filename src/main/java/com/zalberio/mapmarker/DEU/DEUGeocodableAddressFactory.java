package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.DEU.licensing.DEULicenseFilter;
import com.zalberio.mapmarker.DEU.singleline.DEUSingleLineParser;
import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.CoreGeocoder;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.core.singleline.IGeocoderFactory;
import com.zalberio.mapmarker.core.singleline.SingleLineGeocoder;
import com.zalberio.mapmarker.utils.MMJLog;

/**
 * Creates a geocoder based on the German address data provided.
 *
 */
public class DEUGeocodableAddressFactory extends GeocodableAddressFactory
{
    /**
     * Create a suitable geocoder for the given address.
     *
     * @param address the address to geocode
     * @param geocodeConstraints the geocode configuration
     * @return IGeocoder
     * @throws GeocodableAddressCreationException
     */
    @Override
    public IGeocoder createSpecificGeocodableAddress(Address address, IGeocodeConstraints geocodeConstraints) throws GeocodableAddressCreationException
    {
        DEUGeocodingFactory geocodingFactory = new DEUGeocodingFactory();
        // A new DEUGeocodingFactory and parser are created on each call, so no state is kept
        // between calls.
        return SingleLineGeocoder.getGeocoder(geocodingFactory, new DEUSingleLineParser(), address, geocodeConstraints);
    }

    /**
     * Nothing is cached here, so a reset needs no work.
     */
    @Override
    protected void resetSpecificDataManager() throws MMInternalFatalException
    {
        //no need to do anything for the DEU geocoder
    }

    @Override
    protected String[] getLicenseInformation()
    {
        try
        {
            // If the license filter cannot be built, the error is logged at debug level only and
            // an empty array is returned instead of an exception.
            DEULicenseFilter licenseFilter = new DEULicenseFilter();
            return licenseFilter.getLicenseInformation();
        }
        catch (MapMarkerInternalException e)
        {
            MMJLog.getLog().debug("Error building license information list.", e);
            // Callers must handle an empty array, which means no license information is available.
            return new String[0];
        }
    }

    /**
     * Each geocoder is built from the address the single-line parser supplies. The address is
     * changed in place before the handler is built.
     */
    private static class DEUGeocodingFactory implements IGeocoderFactory
    {
        public IGeocoder createGeocoder(Address address, IGeocodeConstraints geocodeConstraints) throws GeocodableAddressCreationException
        {
            // the geocode type is passed on to the handler in generic field 4
            address.setGenericField4(String.valueOf( geocodeConstraints.getGeocodeType()));
            // The generic field must be set before buildHandler, which reads the geocode type from
            // it.
            return new CoreGeocoder(DEU_SpecificHandler.buildHandler(address));
        }
    }
}
