/*
 * Names the settings of the Parser section and loads them into a Properties object.
 * prepareParserConfiguration validates fieldList against the constant names and asks the
 * configurator for each fixed single-value key. It then scans fieldList for keys starting with
 * each multi-value prefix and loads every match under its full name. Unlike the parser-term
 * loader, it returns the result without a validate pass.
 */
package com.zalberio.mapmarker.ud.cgge.oem;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * All the properties from "parser" section of json configuration files are consider here
 * 
 */

public enum OEM_Parser_Enum implements IOEM_Enum {
	REPLACE_PATTERN_("replace_pattern_"),
	/**
	 * Does not overlap the prefix above: "replacement_pattern_1" differs from "replace_pattern_"
	 * at the eighth character, so it is loaded once, through this constant only.
	 */
	REPLACEMENT_PATTERN_("replacement_pattern_"),
	REMOVAL_PATTERN_("removal_pattern_"),
	/**
	 * Has no trailing underscore yet sits in multiValueSet, so the prefix match loads the key
	 * "street_intersection_pattern" itself and any key that extends it.
	 */
	STREET_INTERSECTION_PATTERN("street_intersection_pattern"),
	APPLY_REMOVAL_PATTERN_TO_FIELDS("apply_removal_pattern_to_fields"),
	ADDRESS_NUMBER_PATTERN("address_number_pattern"),
	PREFER_PRESTREET_ADDRESS_NUMBER("prefer_preStreet_address_number"),
	POSTCODE_PATTERN("postcode_pattern"),
	THOROUGHFARETYPE_NON_DELIMITED("thoroughfaretype_non_delimited"),
	PREFER_PRE_THOROUGHFARETYPE("prefer_pre_thoroughfaretype"),
	DEFAULT_PRE_THOROUGHFARETYPE("default_pre_thoroughfaretype"),
	DEFAULT_POST_THOROUGHFARETYPE("default_post_thoroughfaretype");

	/**
	 * Eight fixed keys, each requested by exact name whether or not it appears in fieldList.
	 */
	static private final EnumSet<OEM_Parser_Enum> singleValueSet = EnumSet.of(APPLY_REMOVAL_PATTERN_TO_FIELDS, ADDRESS_NUMBER_PATTERN, PREFER_PRESTREET_ADDRESS_NUMBER, 
			POSTCODE_PATTERN, THOROUGHFARETYPE_NON_DELIMITED, PREFER_PRE_THOROUGHFARETYPE, DEFAULT_PRE_THOROUGHFARETYPE, DEFAULT_POST_THOROUGHFARETYPE);
	static private final EnumSet<OEM_Parser_Enum> multiValueSet = EnumSet.of(REPLACE_PATTERN_, REPLACEMENT_PATTERN_, REMOVAL_PATTERN_, STREET_INTERSECTION_PATTERN); 

	private final String name;
	
	/**
	 * Constructor
	 * @param cfgStr name of string
	 */
	private OEM_Parser_Enum(String cfgStr)	{
		this.name = cfgStr;
	}
	
	public String getPropertyValue()	{
		return this.name;
	}
	
	/**
	 * Validates the keys from the configuration file against parser 
	 *configuration properties of  configuration file
	 * @param configurator configuration
	 * @param fieldList keys read from the configuration file
	 * @return the loaded parser properties
	 */
	public static Properties prepareParserConfiguration(
			IOEMCountryConfigurator configurator, List<String> fieldList) {
		List<String> enumList = OEM_ValidatoinUtil.getEnumValues(OEM_Parser_Enum.values());
		OEM_ValidatoinUtil.validate(fieldList, enumList, "Parser");
		Properties config = new Properties();
		for (Iterator<OEM_Parser_Enum> iterator = singleValueSet.iterator(); 
				iterator.hasNext();) {
			OEM_Parser_Enum type = iterator.next();
			configurator.handleSingleValueProps(type.getPropertyValue(), config, "Parser");
		}
		
		for (Iterator<OEM_Parser_Enum> iterator = multiValueSet.iterator(); iterator.hasNext();) {
			OEM_Parser_Enum type = iterator.next();
			// A null or empty fieldList skips all prefix loading, while the single-value keys
			// above are requested regardless.
			if(fieldList != null && fieldList.size() > 0){
				for(Iterator<String> itr = fieldList.iterator(); itr.hasNext();){
					String val = itr.next();
					if(val.startsWith(type.getPropertyValue())){
						configurator.handleSingleValueProps(val,config,"Parser");
					}
				}
			}
		}
		// Empty or malformed values are not filtered by this method; they come back as the
		// configurator stored them.
		return config;
	}	
	
}
