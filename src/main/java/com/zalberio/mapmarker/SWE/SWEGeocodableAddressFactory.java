package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.SWE.dp.binary.SWE_DataManager;
import com.zalberio.mapmarker.SWE.singleline.SWESingleLineParser;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.core.CoreGeocoder;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.core.singleline.IGeocoderFactory;
import com.zalberio.mapmarker.core.singleline.SingleLineGeocoder;
import com.zalberio.mapmarker.MMExceptionCodes;

/**
 * An SWEGeocodableAddressFactory is an implementation of the GeocodableAddressFactory
 * class that geocodes an Address in accordance with the Swedish reference data.
 *
 */
public class SWEGeocodableAddressFactory extends
        GeocodableAddressFactory {




    /**
     * This method returns a single line capable geocoder built using the supplied
     * <code>Address</code> and <code>IGeocodeConstraints</code>.
     *
     * @param address the Address containing the
     *      address information to be geocoded.
     * @param constraints an implementation of IGeocodeConstraints containing
     *      all validation rules to be applied when geocoding the address.
     * @return a geocoder based on the country specific reference data.
     * @throws GeocodableAddressCreationException if there was a fatal exception
     *      when creating the geocoder.
     */
    public IGeocoder createSpecificGeocodableAddress(Address address,
                                                     IGeocodeConstraints constraints)
            throws GeocodableAddressCreationException  {
        // The single-line geocoder uses this factory together with the Swedish single-line parser
        // to build the per-address geocoder.
        IGeocoderFactory fac = new SWEGeocodingFactory();
        return SingleLineGeocoder.getGeocoder(fac,
                                              new SWESingleLineParser(),
                                              address,
                                              constraints);

    }


    /**
     * This method instantiates a new SWE_DataManager, resets it, and allows the garbage
     * collector to clean up the SWE_DataManager.
     *
     * @throws MMInternalFatalException if the datamanager fails to reset.
     *
     */
    protected void resetSpecificDataManager() throws MMInternalFatalException {
        try {
            // The data manager is a local object only; reset() is what matters, and the instance
            // is then left for the garbage collector.
            SWE_DataManager dm = new SWE_DataManager();
            dm.reset();
        }
        catch (MMJEDataManagerInitializationException MMJEDMIEx) {
            // An initialization failure surfaces as a fatal data access error with code 2306.
            throw new FatalDataAccessException(
                    MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED,
                    MMJEDMIEx);
        }
    }



    /**
     * Stateless and static, so it holds no reference to the outer factory.
     */
    private static class SWEGeocodingFactory implements IGeocoderFactory {

        public IGeocoder createGeocoder(Address address,
                                        IGeocodeConstraints constraints)
                throws GeocodableAddressCreationException {
            // The handler is built only from the address; the constraints argument is not used
            // here.
            return new CoreGeocoder(SWE_Handler.buildHandler(address));
        }

    }

}
