package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.CAN.dp.binary.CAN_DataManager;
import com.zalberio.mapmarker.CAN.licensing.CANLicenseFilter;
import com.zalberio.mapmarker.CAN.singleline.CANSingleLineParser;
import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.core.CoreGeocoder;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.core.singleline.IGeocoderFactory;
import com.zalberio.mapmarker.core.singleline.SingleLineGeocoder;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.MMExceptionCodes;

/**
 * CANGeocodableAddressFactory provides implementations for the abstract methods of the GeocodableAddressFactory. This
 * implementation supports the Canadian Single Line parsing scheme.
 *
 *
 */
public class CANGeocodableAddressFactory extends GeocodableAddressFactory {

    /**
     * Used by SingleLineGeocoder to build a geocoder for each candidate address it parses, with a
     * fresh Canadian handler each time.
     */
    private static class GeocoderFactory implements IGeocoderFactory {

        public IGeocoder createGeocoder( Address address, IGeocodeConstraints constraints )
                throws GeocodableAddressCreationException {
            IHandler handler = CAN_Handler.buildHandler( address );
            return new CoreGeocoder( handler );
        }
    }

    /**
     * Creates a geocoder using the Canadian single line parser.
     *
     * @param address The address to geocode.
     * @param constraints Geocoding constraints
     * @throws GeocodableAddressCreationException if there is a parsing problem.
     */
    @Override
    public IGeocoder createSpecificGeocodableAddress( Address address, IGeocodeConstraints constraints )
            throws GeocodableAddressCreationException {
        // A new parser and factory are created on every call, so nothing is shared between
        // requests here.
        return  SingleLineGeocoder.getGeocoder( new GeocoderFactory(), new CANSingleLineParser(), address, constraints );
    }

    /**
     * This method will return license information about Canadian data.
     *
     * @return an array of valid licenses, otherwise is empty
     */
    @Override
    protected String[] getLicenseInformation() {
        try {
            CANLicenseFilter lf = new CANLicenseFilter();
            return lf.getLicenseInformation();
        } catch (MapMarkerInternalException e) {
            // A licensing failure is logged only at debug level and reported as an empty array,
            // which callers cannot tell apart from having no licences.
            MMJLog.getLog().debug("Error building license information list.", e);
            return new String[0];
        }
    }

    /**
     * Resets the binary data manager for the Canadian implementation.
     *
     * @throws MMInternalFatalException if the data manager cannot be reset.
     */
    @Override
    protected void resetSpecificDataManager() throws MMInternalFatalException {
        try {
            CAN_DataManager.reset();
        } catch (MMJEDataManagerInitializationException MMJEDMIEx) {
            // 2306 is the error code that the fatal data-access exception carries for a failed
            // reset of the Canadian data manager.
            throw new FatalDataAccessException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, MMJEDMIEx);
        }
    }

}
