/*
 * Names the parser term settings and loads them into Properties under the abbreviations section
 * label. The constants fall into three groups: fixed single-value keys, key prefixes whose every
 * matching entry in fieldList is loaded, and ABBREVIATIONS, which is loaded as key/value pairs.
 * prepareParserConfiguration validates fieldList and loads the three groups in that order into one
 * Properties object. validate then removes the entries it treats as unusable.
 */
package com.zalberio.mapmarker.ud.cgge.oem;

import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.EnumSet;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * All the parser related properties of the  configuration file
 *
 */

public enum OEM_ParserTermsEnum implements IOEM_Enum
{
	DELIMITERS("delimiters"),
	DIRECTIONALWORDS("directionalWords"),
	WEIGHT_STREETTYPE("weight.streettype"),
	WEIGHT_COMMONWORDS("weight.commonWords"),
	WEIGHT_ARTICLES("weight.articles"),
	/**
	 * Constants ending in an underscore are prefixes, not full keys; the multi-value loop loads
	 * every fieldList entry that starts with them.
	 */
	ARTICLES_("articles_"),
	COMMONWORDS_("commonWords_"),
	NUMBER_("number_"),
	BUILDINGWORDS_("buildingWords_"),
	UNITWORDS_("unitWords_"),
	ABBREVIATIONS("abbreviations");

	static private final EnumSet<OEM_ParserTermsEnum> singleValueSet = EnumSet.of(DELIMITERS, DIRECTIONALWORDS, WEIGHT_STREETTYPE, WEIGHT_COMMONWORDS, WEIGHT_ARTICLES);
	static private final EnumSet<OEM_ParserTermsEnum> multiValueSet = EnumSet.of(ARTICLES_, COMMONWORDS_, NUMBER_, BUILDINGWORDS_, UNITWORDS_); 
	static private final EnumSet<OEM_ParserTermsEnum> keyValueSet = EnumSet.of(ABBREVIATIONS);


	private final String name;

	/**
	 * @param name property name in the configuration file
	 */
	private OEM_ParserTermsEnum(String name) {
		this.name = name;
	}

	public String getPropertyValue() {
		return this.name;
	}

	/**
	 * Validates the keys from the configuration file against parser configuration properties of  configuration file
	 * @param configurator
	 * @param fieldList keys read from the configuration file
	 * @return the loaded parser term properties
	 */
	public static Properties prepareParserConfiguration(IOEMCountryConfigurator configurator, List<String> fieldList)	{
		List<String> enumList = OEM_ValidatoinUtil.getEnumValues(OEM_ParserTermsEnum.values());
		// Every group is validated and loaded under the same "abbreviations" label, not just
		// ABBREVIATIONS.
		OEM_ValidatoinUtil.validate(fieldList, enumList, "abbreviations");
		java.util.Properties config = new java.util.Properties();

		for (Iterator<OEM_ParserTermsEnum> iterator = OEM_ParserTermsEnum.singleValueSet.iterator(); iterator.hasNext();) {
			OEM_ParserTermsEnum type = iterator.next();
			configurator.handleSingleValueProps(type.getPropertyValue(),config,"abbreviations");

		}

		for (Iterator<OEM_ParserTermsEnum> iterator = OEM_ParserTermsEnum.multiValueSet.iterator(); iterator.hasNext();) {
			OEM_ParserTermsEnum type = iterator.next();
			// With a null or empty fieldList no prefixed entries are loaded, while the
			// single-value and key/value groups are still requested.
			if(fieldList != null && fieldList.size() > 0){
				for(Iterator<String> itr = fieldList.iterator(); itr.hasNext();){
					String val = itr.next();
					// Prefix match: "articles_en" and "articles_fr" are each loaded under their
					// own full key, while a bare "articles" without the underscore is not.
					if(val.startsWith(type.getPropertyValue())){
						configurator.handleSingleValueProps(val,config,"abbreviations");
					}
				}
			}
		}

		for (Iterator<OEM_ParserTermsEnum> iterator = OEM_ParserTermsEnum.keyValueSet.iterator(); iterator.hasNext();) {
			OEM_ParserTermsEnum type = iterator.next();
			// This group goes through handleKeyValuePairs rather than the single-value loader.
			configurator.handleKeyValuePairs(type.getPropertyValue(),config,"abbreviations");
		}

		validate(config);
		return config;
	}

	public static void validate(Properties config){
		String value = null;
		// propertyNames() enumerates a table built for this call, so removing entries inside the
		// loop is allowed.
		for (Enumeration<String> e = (Enumeration<String>)config.propertyNames(); e.hasMoreElements();) {
			String key = e.nextElement();
			value = config.getProperty(key);
			// Keys containing "weight" are kept even when empty, so "weight.articles" with "0.5"
			// stays. Any other key is dropped when its value is empty or when
			// StringUtilities.hasNumeric flags it.
			if (!key.contains("weight") && (StringUtilities.hasNumeric(value) || StringUtilities.isEmpty(value))){
				IOEMCountryConfigurator.m_logger.warn("Error loading parser terms for key value pair as either empty or conatains neumeric value for key=" + key + ", value=" + value);
				config.remove(key);
			}
		}
	}

}
