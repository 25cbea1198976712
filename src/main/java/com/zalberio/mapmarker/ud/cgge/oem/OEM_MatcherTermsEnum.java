/*
 * Lists the optional matcher settings by their configuration property names and loads them for the
 * matcherSettings section. prepareParserConfiguration validates the supplied keys against every
 * constant. It then asks the configurator to copy each member of singleValueSet into a new
 * Properties object, which it returns without further checks. Three constants are accepted by the
 * key check but are not in singleValueSet, so this method does not load them.
 */
package com.zalberio.mapmarker.ud.cgge.oem;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * All the Optional matcher related properties of the  configuration file
 *
 */

public enum OEM_MatcherTermsEnum implements IOEM_Enum
{
	AREA_NAME_1_WEIGHT("area_name_1_weight"),
	AREA_NAME_2_WEIGHT("area_name_2_weight"),
	AREA_NAME_3_WEIGHT("area_name_3_weight"),
	AREA_NAME_4_WEIGHT("area_name_4_weight"),
	POST_CODE_WEIGHT("post_code_weight"),
	STREET_NAME_WEIGHT("street_name_weight"),
	RANGE_PLACE_NAME_WEIGHT("range_place_name_weight"),
	ADDRESS_NUMBER_WEIGHT("address_number_weight"),
	UNIT_INFO_WEIGHT("unit_info_weight"),
	UNIT_PLACE_NAME_WEIGHT("unit_place_name_weight"),
	MATCHED_FIELDS_WEIGHT("matched_fields_weight"),
	MATCHED_WORDS_WEIGHT("matched_words_weight"),
	POSTAL_ADDRESS_WEIGHT("postal_address_weight"),
	STREET_ADDRESS_WEIGHT("street_address_weight"),
	RANGE_ADDRESS_WEIGHT("range_address_weight"),
	OPTIONAL_MATCH_FIELDS("optional_match_fields"),
	STREET_NAME_MIN_QUALITY("street_name_min_quality"),
	AREA_NAME_MIN_QUALITY("area_name_min_quality"),
	POSTCODE_MIN_QUALITY("postcode_min_quality"),
	CLOSE_MATCH_CUTOFF("close_match_cutoff"),
	/**
	 * The property name keeps its mixed case, unlike the snake_case names around it, and is handed
	 * to the configurator exactly as written.
	 */
	ADJUSTSCORESFORMISSINGWORDS("adjustScoresForMissingWords"),
	SINGLE_LINE_COMPARE_FIELDS("single_line_compare_fields"),
	POST_ADDRESS_COMPARE_FIELDS("post_address_compare_fields"),
	AREA_NAME_4_COMPARE_FIELDS("area_name_4_compare_fields"),
	MM_DEFAULT_MODE_FIELDS("mm_default_mode_fields"),
	/**
	 * This and the next two constants appear in values(), so the key check accepts them, but they
	 * are absent from singleValueSet and never reach handleSingleValueProps here.
	 */
	MAX_ADDRESS_OFFSET_ALLOWED("max_address_offset_allowed"),
	/**
	 * The string is used verbatim, spelling included, when the accepted names are collected for
	 * the key check.
	 */
	STREET_NAME_MIMIMUMSIGNIFICANTWORDMATCHSCORE("street_name_mimimumSignificantWordMatchScore"),
	ADJUSTMATCHFORCANDSWITHOUTSIGNIFICANTSEARCHWORD("adjustMatchForCandsWithoutSignificantSearchWord");	

	private final String name;
	/**
	 * Twenty-five of the twenty-eight constants. EnumSet iterates in declaration order, which
	 * fixes the order of the handleSingleValueProps calls below.
	 */
	static private final EnumSet<OEM_MatcherTermsEnum> singleValueSet = EnumSet.of(
																		OEM_MatcherTermsEnum.AREA_NAME_1_WEIGHT,
																		OEM_MatcherTermsEnum.AREA_NAME_2_WEIGHT,
																		OEM_MatcherTermsEnum.AREA_NAME_3_WEIGHT,
																		OEM_MatcherTermsEnum.AREA_NAME_4_WEIGHT,
																		OEM_MatcherTermsEnum.POST_CODE_WEIGHT,
																		OEM_MatcherTermsEnum.STREET_NAME_WEIGHT,
																		OEM_MatcherTermsEnum.RANGE_PLACE_NAME_WEIGHT,
																		OEM_MatcherTermsEnum.ADDRESS_NUMBER_WEIGHT,
																		OEM_MatcherTermsEnum.UNIT_INFO_WEIGHT,
																		OEM_MatcherTermsEnum.UNIT_PLACE_NAME_WEIGHT,
																		OEM_MatcherTermsEnum.MATCHED_FIELDS_WEIGHT,
																		OEM_MatcherTermsEnum.MATCHED_WORDS_WEIGHT,
																		OEM_MatcherTermsEnum.POSTAL_ADDRESS_WEIGHT,
																		OEM_MatcherTermsEnum.STREET_ADDRESS_WEIGHT,
																		OEM_MatcherTermsEnum.RANGE_ADDRESS_WEIGHT,
																		OEM_MatcherTermsEnum.OPTIONAL_MATCH_FIELDS,
																		OEM_MatcherTermsEnum.STREET_NAME_MIN_QUALITY,
																		OEM_MatcherTermsEnum.AREA_NAME_MIN_QUALITY,				
																		OEM_MatcherTermsEnum.POSTCODE_MIN_QUALITY,
																		OEM_MatcherTermsEnum.CLOSE_MATCH_CUTOFF,
																		OEM_MatcherTermsEnum.ADJUSTSCORESFORMISSINGWORDS,
																		OEM_MatcherTermsEnum.SINGLE_LINE_COMPARE_FIELDS,
																		OEM_MatcherTermsEnum.POST_ADDRESS_COMPARE_FIELDS,
																		OEM_MatcherTermsEnum.AREA_NAME_4_COMPARE_FIELDS,
																		OEM_MatcherTermsEnum.MM_DEFAULT_MODE_FIELDS);

	/**
	 * @param name property name in the configuration file
	 */
	private OEM_MatcherTermsEnum(String name) {
		this.name = name;
	}

	/**
	 * Returns the configuration key given at construction, the string handed to
	 * handleSingleValueProps.
	 */
	public String getPropertyValue() {
		return this.name;
	}

		
	/**
	 * Validates the keys from the configuration file against Optional Matcher configuration properties of  configuration file
	 * @param configurator
	 * @param fieldList keys read from the configuration file
	 * @return the loaded matcher properties
	 */

	public static Properties prepareParserConfiguration(IOEMCountryConfigurator configurator, List<String> fieldList)	{
		// Collects the accepted names from values(), which covers all twenty-eight constants, and
		// passes fieldList and that list to OEM_ValidatoinUtil.validate with the matcherSettings
		// section label.
		List<String> enumList = OEM_ValidatoinUtil.getEnumValues(OEM_MatcherTermsEnum.values());
		OEM_ValidatoinUtil.validate(fieldList, enumList, "matcherSettings");
		// A new Properties object is made on each call, so nothing is shared between calls or with
		// the other sections' loaders.
		java.util.Properties config = new java.util.Properties();
		// Each lookup uses a fixed name, so fieldList only feeds validation here and does not
		// decide which properties are requested.
		for (Iterator<OEM_MatcherTermsEnum> iterator = OEM_MatcherTermsEnum.singleValueSet.iterator(); iterator.hasNext();) {
			OEM_MatcherTermsEnum type = iterator.next();			
			configurator.handleSingleValueProps(type.getPropertyValue(),config,"matcherSettings");
		}
		// Returned as the configurator filled it, with no empty-value or format pass like the ones
		// the convertor and parser-term loaders apply.
		return config;
	}

}
