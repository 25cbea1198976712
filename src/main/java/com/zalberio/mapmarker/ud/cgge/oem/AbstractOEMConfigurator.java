/*
 * Base for country configurators that holds a map from OEMConfiguratorKey to named Properties sets
 * for subclasses to fill, exposes that map only as an unmodifiable view, and builds file names
 * such as "USA_en_Country_config.json" from country, language (which becomes "en" when null) and
 * base name.
 */
package com.zalberio.mapmarker.ud.cgge.oem;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public abstract class AbstractOEMConfigurator implements IOEMCountryConfigurator {
	protected Map<OEMConfiguratorKey, Map<String, Properties>> countryConfigurationToPropertiesMap = new HashMap<>();	
	
	protected String getJsonFileName(String country, String language, String baseName) {
		StringBuilder builder = new StringBuilder();
		builder.append(country);
		builder.append("_");		
		builder.append(language ==null ? "en" : language);
		builder.append(baseName);
		return builder.toString();
	}
	
	public Map<OEMConfiguratorKey, Map<String, Properties>> getCountryConfigurationToPropertiesMap(){
		return Collections.unmodifiableMap(countryConfigurationToPropertiesMap);		
	}
}
