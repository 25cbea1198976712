package com.zalberio.mapmarker.cgge;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The test countries XTS and XTL have the same configuration, except that XTL's handler bundle
 * names the licence filter. The licensing service refuses every request, so the engine offers XTS
 * and refuses XTL.
 */
class CGGELicenceTest {

	@Test
	void countryWithLicenceClassIsRefused() {
		CGGEGeocodableAddressFactory factory = new CGGEGeocodableAddressFactory();
		assertTrue(factory.isCountrySupported("XTS"));
		assertFalse(factory.isCountrySupported("XTL"));
	}
}
