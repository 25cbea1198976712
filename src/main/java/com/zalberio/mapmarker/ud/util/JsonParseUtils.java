package com.zalberio.mapmarker.ud.util;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.utils.CGGEResourceBundle;
import com.zalberio.mapmarker.ud.util.log.UDLogger;

import java.util.Properties;

/**
 * Both lookups return null when the bundle cannot be found, so callers must check the result
 * before use.
 */
public class JsonParseUtils {

	/** Method to get candidate convertor classes from the properties file for the picked country.
	 * 
	 * @param countryName iso country code.
	 * @param componentName suffix of the resource bundle name.
	 * @return Candidate convertor properties for the given country.
	 */

	public static Properties getCandidateConvertorProperty(String countryName, String componentName) {

		Properties candidateConvProps = null;
		try {
			// The bundle name is the base name, then the upper-cased code, then componentName. For
			// example "usa" with suffix "X" produces base + "USAX". A null countryName throws
			// before any lookup.
			candidateConvProps = CGGEResourceBundle.getBundle(UDUtilities.getBaseNameForResourceBundle(countryName)
					+ countryName.toUpperCase() + componentName);
		} catch (CGGEInternalException e) {
			UDLogger.error("Unable to find candidate convertor properties for the country: " + countryName);
		}
		return candidateConvProps;
	}

	/**
	 * Method to get the OEM config properties from the properties file for the picked country.
	 * 
	 * @param countryName three letter iso country code.
	 * @param componentName suffix of the resource bundle name.
	 * @param language language of source data.
	 * @return OEMConfiguration properties for the given country.
	 */

	public static Properties getOEMConfigurationProperty(String countryName, String componentName, String language) {

		Properties oemProps = null;
		try {
			// The language is lower-cased before the localized lookup, so "EN" and "en" resolve to
			// the same bundle. A null language throws NullPointerException.
			oemProps = CGGEResourceBundle.getBundle(UDUtilities.getBaseNameForResourceBundle(countryName)
					+ countryName.toUpperCase() + componentName, language.toLowerCase());
		} catch (CGGEInternalException e) {
			UDLogger.error("Unable to find " + componentName + " properties for the country: " + countryName);
		}
		return oemProps;
	}
}
