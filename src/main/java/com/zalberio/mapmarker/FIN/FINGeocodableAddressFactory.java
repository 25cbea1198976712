/*
 * Turns an address into an IGeocoder for FIN and resets the FIN data manager. Geocoder creation
 * passes a private factory and a FINSingleLineParser to SingleLineGeocoder.getGeocoder. That
 * factory wraps the handler built from the address in a CoreGeocoder.
 */
package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.FIN.dp.binary.FIN_DataManager;
import com.zalberio.mapmarker.FIN.singleline.FINSingleLineParser;
import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.core.CoreGeocoder;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.core.singleline.IGeocoderFactory;
import com.zalberio.mapmarker.core.singleline.SingleLineGeocoder;
import com.zalberio.mapmarker.MMExceptionCodes;

/**
 * Geocodable address factory for FIN.
 */
public class FINGeocodableAddressFactory extends GeocodableAddressFactory {
	
	public IGeocoder createSpecificGeocodableAddress(
			Address address,
			IGeocodeConstraints constraints) 
		throws GeocodableAddressCreationException {
		
		// A new factory is created on each call; it keeps no state.
		FINGeocodingFactory geocodingFactory = new FINGeocodingFactory();
		return SingleLineGeocoder.getGeocoder(geocodingFactory, new FINSingleLineParser(), address, constraints);
	}

	protected void resetSpecificDataManager() throws MMInternalFatalException {
		try {
			FIN_DataManager data = new FIN_DataManager();
			data.reset();
		}
		catch (MMJEDataManagerInitializationException MMJEDMIEx) {
			// A data manager that fails to initialize is rethrown as FatalDataAccessException with
			// the data-manager init error code, keeping the original exception as its cause.
			throw new FatalDataAccessException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, MMJEDMIEx);
		}
    }
	
	private static class FINGeocodingFactory implements IGeocoderFactory {
	
		public IGeocoder createGeocoder(
				Address address,
				IGeocodeConstraints constraints) throws GeocodableAddressCreationException {
			
			// The constraints argument is not used here; only the address reaches
			// FIN_Handler.buildHandler.
			return new CoreGeocoder(FIN_Handler.buildHandler(address));
		}
		
	}

}
