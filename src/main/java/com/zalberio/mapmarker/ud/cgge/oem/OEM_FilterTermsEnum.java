package com.zalberio.mapmarker.ud.cgge.oem;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * All the filter related properties of the  configuration file
 *
 */

public enum OEM_FilterTermsEnum implements IOEM_Enum
{
	CANDIDATE_MINIMUM_QUALITY("candidate_minimum_quality"),
	CANDIDATE_RELATIVE_MINIMUM_QUALITY("candidate_relative_minimum_quality"),
	STREET_MINIMUM_QUALITY("street_minimum_quality"),
	POSTAL_MINIMUM_QUALITY("postal_minimum_quality");

	private final String name;
	/**
	 * Holds all four constants; each is loaded as a single value under the section name
	 * "filterSettings".
	 */
	static private final EnumSet<OEM_FilterTermsEnum> singleValueSet = EnumSet.of(OEM_FilterTermsEnum.CANDIDATE_MINIMUM_QUALITY, OEM_FilterTermsEnum.CANDIDATE_RELATIVE_MINIMUM_QUALITY, OEM_FilterTermsEnum.STREET_MINIMUM_QUALITY,
				 OEM_FilterTermsEnum.POSTAL_MINIMUM_QUALITY);


	/**
	 * @param name property name in the configuration file
	 */
	private OEM_FilterTermsEnum(String name) {
		this.name = name;
	}

	public String getPropertyValue() {
		return this.name;
	}

		/**
	 * Validates the keys from the configuration file against Filter configuration properties of  configuration file
	 * @param configurator
	 * @param fieldList keys read from the configuration file
	 * @return the loaded filter properties
	 */
	public static Properties prepareParserConfiguration(IOEMCountryConfigurator configurator, List<String> fieldList)	{
		// The keys read from the file are checked against every constant's property name before
		// loading.
		List<String> enumList = OEM_ValidatoinUtil.getEnumValues(OEM_FilterTermsEnum.values());
		OEM_ValidatoinUtil.validate(fieldList, enumList, "filterSettings");
		java.util.Properties config = new java.util.Properties();
		for (Iterator<OEM_FilterTermsEnum> iterator = OEM_FilterTermsEnum.singleValueSet.iterator(); iterator.hasNext();) {
			OEM_FilterTermsEnum type = iterator.next();
			configurator.handleSingleValueProps(type.getPropertyValue(),config,"filterSettings");
		}
		// Values are returned as loaded; unlike convertor and parser terms, no empty-value check
		// runs here.
		return config;
	}
}
