package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.dp.binary.AUS_DataManager;
import com.zalberio.mapmarker.AUS.licensing.AUSLicenseFilter;
import com.zalberio.mapmarker.AUS.singleline.AUSSingleLineParser;
import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.core.singleline.IGeocoderFactory;
import com.zalberio.mapmarker.core.singleline.SingleLineGeocoder;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.MMExceptionCodes;

/**
 * Factory to create geocoders for Australian addresses.
 */
public class AUSGeocodableAddressFactory extends GeocodableAddressFactory {
	/**
	 * Creates a Geocodable Address.
	 * @param address The address.
	 * @param constraints Any constraints for the geocoding.
	 * @return A geocoder initialized with the address.
	 * @throws GeocodableAddressCreationException Thrown if the address
	 * cannot be parsed for some reason.
	 */
	public IGeocoder createSpecificGeocodableAddress(Address address,
	                                                    IGeocodeConstraints constraints)
	    throws GeocodableAddressCreationException {
		// A fresh factory is built per call; it holds no state, so nothing is shared between
		// requests.
		AUSGeocodingFactory factory = new AUSGeocodingFactory();
		// The parser splits the single-line address first; the factory then builds the geocoder
		// from the parsed result.
		return SingleLineGeocoder.getGeocoder(factory,
			new AUSSingleLineParser(), address, constraints);
	}

    /**
     * @see com.zalberio.mapmarker.GeocodableAddressFactory#resetSpecificDataManager()
     */
    protected void resetSpecificDataManager() throws MMInternalFatalException {
        try {
            // The AUS data manager is reset here, not in the shared base class, which has no
            // knowledge of the country data files.
            AUS_DataManager.reset();
        } catch (MMJEDataManagerInitializationException MMJEDMIEx) {
            // An initialization failure is rethrown as a fatal data access error with code 2306,
            // so callers see one exception type for a failed reset.
            throw new FatalDataAccessException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, MMJEDMIEx);
        }
    }

    /**
     * @see com.zalberio.mapmarker.GeocodableAddressFactory#getLicenseInformation()
     */
    protected String[] getLicenseInformation() {
        try {
            AUSLicenseFilter licenseFilter = new AUSLicenseFilter();
            return licenseFilter.getLicenseInformation();
        } catch (MapMarkerInternalException e) {
            // A license lookup failure is logged and not rethrown, so the caller receives an empty
            // array instead of an exception.
            MMJLog.getLog().debug("Error building license information list.", e);
            return new String[0];
        }
    }

    /**
     * A factory class for creating an IGeocoder for any address.
     */
    private static class AUSGeocodingFactory
        implements IGeocoderFactory {
        /**
         * Creates the geocoder for the address.
         * @param address The address being geocoded.
         * @param constraints The geocoding constraints.
         * @return A geocoder for the address.
         * @throws GeocodableAddressCreationException
         */
        public IGeocoder createGeocoder(Address address, IGeocodeConstraints constraints)
            throws GeocodableAddressCreationException {
            // The handler is built from the raw address and wrapped in the AUS geocoder; any
            // creation exception from buildHandler propagates unchanged.
            return new AUS_Geocoder(AUS_Handler.buildHandler(address));
        }
    }
}
