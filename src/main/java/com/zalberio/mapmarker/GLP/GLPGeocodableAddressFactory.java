/*
 * Reuses the FRA geocodable address factory, passing the territory code GLP.
 */
package com.zalberio.mapmarker.GLP;

import com.zalberio.mapmarker.FRA.FRAGeocodableAddressFactory;

public class GLPGeocodableAddressFactory extends FRAGeocodableAddressFactory {

	public GLPGeocodableAddressFactory() {
		super("GLP");
	}

}
