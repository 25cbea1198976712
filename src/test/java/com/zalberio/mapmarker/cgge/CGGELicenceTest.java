package com.zalberio.mapmarker.cgge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.cgge.dp.builder.DataBuilder;
import com.zalberio.mapmarker.cgge.dp.builder.SACSortingReader;
import com.zalberio.mapmarker.cgge.licensing.CGGEExceptionCodes;
import com.zalberio.mapmarker.cgge.licensing.CGGELicenseException;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.MMJEngine;
import com.zalberio.mapmarker.user.MapMarkerException;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The cgge countries ship their handler bundles with the licence filter, and the licensing
 * service grants nothing: the engine offers GBR, and both the dictionary build and the geocode
 * end in the licence refusal.
 */
class CGGELicenceTest {

	@TempDir
	Path dir;

	@Test
	void licensedCountryIsOfferedAndRefusedForItsLicence() throws Exception {
		CGGEGeocodableAddressFactory factory = new CGGEGeocodableAddressFactory();
		assertTrue(factory.isCountrySupported("GBR"));
		assertFalse(factory.isCountrySupported("QQQ"));

		Properties p = new Properties();
		p.setProperty("inputPath", Files.createDirectories(dir.resolve("in")).toString());
		p.setProperty("outputPath", dir.resolve("out").toString());
		p.setProperty("dataName", "streets");
		p.setProperty("dataProviderName", "tab");
		p.setProperty("country", "GBR");
		p.setProperty("dictionaryType", "street");
		p.setProperty("dataReader", SACSortingReader.class.getName());
		String props = dir.resolve("build.properties").toString();
		try (FileOutputStream o = new FileOutputStream(props)) {
			p.store(o, null);
		}
		assertLicenceRefusal(assertThrows(Exception.class, () -> new DataBuilder().createData(props)));

		AddressImpl address = new AddressImpl();
		address.setMainAddress("15 HIGH STREET");
		address.setPostCode1("OX1 4AB");
		address.setCountry("GBR");
		MapMarkerException e = assertThrows(MapMarkerException.class,
				() -> new MMJEngine().geocode(0, address, new GeocodeConstraints()));
		assertEquals(2200, e.getCode());
		assertLicenceRefusal(e);
	}

	private static void assertLicenceRefusal(Throwable t) {
		int at = ExceptionUtils.indexOfType(t, CGGELicenseException.class);
		assertTrue(at >= 0, () -> ExceptionUtils.getStackTrace(t));
		CGGELicenseException refusal = (CGGELicenseException) ExceptionUtils.getThrowableList(t).get(at);
		assertEquals(CGGEExceptionCodes.ERROR_LICENSE_MISSING_BASIC_LICENSE, refusal.getErrorCode());
	}
}
