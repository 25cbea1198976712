/*
 * Builds Swiss geocoders. It passes the address, the constraints, a Swiss single-line parser and a
 * nested factory to SingleLineGeocoder.getGeocoder. That factory writes the constraints' geocode
 * type into generic field 4 and then wraps a handler built from the address in a CoreGeocoder.
 */
package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.CHE.singleline.CHESingleLineParser;
import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.CoreGeocoder;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.core.singleline.IGeocoderFactory;
import com.zalberio.mapmarker.core.singleline.SingleLineGeocoder;

public class CHEGeocodableAddressFactory extends GeocodableAddressFactory {

	public CHEGeocodableAddressFactory() {
		super();
	}

	/**
	 * @see com.zalberio.mapmarker.GeocodableAddressFactory#resetSpecificDataManager()
	 */
	protected void resetSpecificDataManager() throws MMInternalFatalException {

	}

	public IGeocoder createSpecificGeocodableAddress(Address address, IGeocodeConstraints constraints) throws GeocodableAddressCreationException {
		CHEGeocodingFactory geocodingFactory = new CHEGeocodingFactory();
		return SingleLineGeocoder.getGeocoder(geocodingFactory, new CHESingleLineParser(), address, constraints);
	}

	/**
	 * Static and without fields, so it needs no outer instance.
	 */
	private static class CHEGeocodingFactory implements IGeocoderFactory {

		public IGeocoder createGeocoder(Address address, IGeocodeConstraints constraints) throws GeocodableAddressCreationException {
			// This runs before buildHandler, so the handler sees field 4 already set. Any value
			// the caller stored there is overwritten.
			address.setGenericField4(String.valueOf(constraints.getGeocodeType()));
			// genericfield4 carries the geocode type
			return new CoreGeocoder(CHE_SpecificHandler.buildHandler(address));
		}

	}
}
