package com.zalberio.mapmarker.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The engine's public calls for the test countries of src/test/resources: XTS has the generic
 * cgge configuration, XTL the same with the licence filter named in its handler bundle.
 */
class MMJEngineTest
{
	@TempDir
	Path dir;

	@Test
	void dictionaryInformationListsTheConfiguredDictionary() throws Exception
	{
		Files.write(dir.resolve("dictionarydesc.properties"),
				"supportedCountries=XTS\ndescription=Test streets\nvintage=2026.12\n".getBytes("ISO-8859-1"));
		Properties settings = new Properties();
		settings.setProperty("DICTIONARY_COUNT", "1");
		settings.setProperty("DICTIONARY_PATH1", dir.toString());
		DataManagerSettingsProvider.getInstance().setSettingsForCountry("XTS", settings);

		IDictionarySearchOrder order = new MMJEngine().getDictionaryInformation("XTS", new GeocodeConstraints());

		assertEquals(1, order.getDictionaryCount());
		assertEquals("Address dictionary: Test streets", order.getDictionaryDescription(1));
		assertEquals(1, order.getSearchOrderForDictionary(1));
	}

	/**
	 * The licensing service refuses every request, so XTL's handler cannot be made and the engine
	 * has no geocoder for the country.
	 */
	@Test
	void geocodeInLicensedCountryIsRefused()
	{
		AddressImpl address = new AddressImpl();
		address.setMainAddress("12 MAIN STREET");
		address.setPostCode1("1000");
		address.setCountry("XTL");

		MapMarkerException e = assertThrows(MapMarkerException.class,
				() -> new MMJEngine().geocode(0, address, new GeocodeConstraints()));
		assertEquals(2301, e.getCode());
	}
}
