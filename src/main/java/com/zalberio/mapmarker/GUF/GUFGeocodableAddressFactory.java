/*
 * Reuses the FRA geocodable address factory, passing the territory code GUF.
 */
package com.zalberio.mapmarker.GUF;

import com.zalberio.mapmarker.FRA.FRAGeocodableAddressFactory;

public class GUFGeocodableAddressFactory extends FRAGeocodableAddressFactory {

	public GUFGeocodableAddressFactory() {
		super("GUF");
	}
}
