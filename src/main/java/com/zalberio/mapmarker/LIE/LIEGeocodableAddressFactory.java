/*
 * Geocodes LIE addresses with CHE components: the CHE single-line parser, the CHE specific handler
 * and the CHE data manager. createSpecificGeocodableAddress gives SingleLineGeocoder a nested
 * factory, which records the geocode type on the address and then wraps a CHE handler in a
 * CoreGeocoder. resetSpecificDataManager requests the CHE data manager instance and converts an
 * initialisation failure into a fatal data access error.
 */
package com.zalberio.mapmarker.LIE;

import com.zalberio.mapmarker.CHE.CHE_SpecificHandler;
import com.zalberio.mapmarker.CHE.dp.binary.CHE_DataManager;
import com.zalberio.mapmarker.CHE.singleline.CHESingleLineParser;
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

public class LIEGeocodableAddressFactory extends GeocodableAddressFactory {

	/**
	 * Holds no fields, and a new instance is created for each geocoding request.
	 */
	private static class LIEGeocodingFactory implements IGeocoderFactory {

		/**
		 * @throws GeocodableAddressCreationException
		 * @see com.zalberio.mapmarker.core.singleline.IGeocoderFactory#createGeocoder(com.zalberio.mapmarker.common.Address,
		 *      com.zalberio.mapmarker.IGeocodeConstraints)
		 */
		public IGeocoder createGeocoder(Address address, final IGeocodeConstraints constraints)
				throws GeocodableAddressCreationException {

			// The geocode type is stored as text in generic field 4, replacing any value the
			// address already had there, before the address is passed to the CHE handler builder.
			address.setGenericField4(String.valueOf(constraints.getGeocodeType()));
			return new CoreGeocoder(CHE_SpecificHandler.buildHandler(address));
		}
	}

	/** @see com.zalberio.mapmarker.GeocodableAddressFactory#createSpecificGeocodableAddress(Address, IGeocodeConstraints) */
	public IGeocoder createSpecificGeocodableAddress(final Address address, final IGeocodeConstraints constraints)
			throws GeocodableAddressCreationException {
		return SingleLineGeocoder.getGeocoder(new LIEGeocodingFactory(), new CHESingleLineParser(), address, constraints);
	}

	/** @see com.zalberio.mapmarker.GeocodableAddressFactory#resetSpecificDataManager() */
	protected void resetSpecificDataManager() throws MMInternalFatalException {
		try {
			// The returned instance is discarded, because the call is made only to trigger
			// initialisation.
			CHE_DataManager.getInstance();
		} catch (MMJEDataManagerInitializationException MMJEDMIEx) {
			throw new FatalDataAccessException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, MMJEDMIEx);
		}
	}
}
