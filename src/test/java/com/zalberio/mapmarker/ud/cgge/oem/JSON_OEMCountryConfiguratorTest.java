package com.zalberio.mapmarker.ud.cgge.oem;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class JSON_OEMCountryConfiguratorTest {

	@Test
	void theRequestedLanguageGetsItsOwnSettings() {
		JSON_OEMCountryConfigurator configurator = new JSON_OEMCountryConfigurator();
		// the same country and data loaded in two languages, as loadProperties stores them
		for (String language : new String[] { "de", "fr" }) {
			Properties terms = new Properties();
			terms.setProperty("commonWords", language);
			configurator.countryConfigurationToPropertiesMap.put(new OEMConfiguratorKey("CHE", language, "TA", "STREET"),
					Collections.<String, Properties>singletonMap("ParserTerms", terms));
		}

		for (String language : new String[] { "de", "fr" }) {
			Map<Object, Object> terms = configurator.getCountryProperties("CHE", "TA", language, "ParserTerms", "STREET");
			assertEquals(language, terms.get("commonWords"));
		}
	}
}
