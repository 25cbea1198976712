/*
 * Loads the street geocoding settings into a Properties object. prepareParserConfiguration first
 * checks the JSON field names against this enum's property names under the "streetGeocoding"
 * label, then asks the configurator to load each name in singleValueSet under the same section.
 * The set holds all sixteen constants, so every setting is requested whatever fieldList contains.
 * No check of the loaded values follows, so they are returned exactly as the configurator placed
 * them.
 */
package com.zalberio.mapmarker.ud.cgge.oem;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public enum OEM_StreetGeocodingEnum implements IOEM_Enum{
	
    
    /**
     * Each constant maps to the literal property key that the configurator looks up.
     */
    MINIMUM_AREA_SEARCH_WORD_QUALITY("minimum_area_search_word_quality"),MINIMUM_STREET_SEARCH_WORD_QUALITY("minimum_street_search_word_quality"),
    MINIMUM_POST_CODE_SEARCH_QUALITY("minimum_post_code_search_quality"),FILTER_CANDS_ON_MATCHED_AREAS("filter_cands_on_matched_areas"),
    ALLOW_TRANSPOSED_CHARACTER_CHECKS("allow_transposed_character_checks"),ALLOW_MISSING_CHARACTER_CHECKS("allow_missing_character_checks"),
    ALLOW_WRONG_CHARACTER_CHECKS("allow_wrong_character_checks"),
    ALLOW_ADDED_CHARACTER_CHECKS("allow_added_character_checks"),ALLOW_MISALIGNED_AN1_AN2_INPUT("allow_misaligned_an1_an2_input"),ALLOW_MISALIGNED_AN1_AN3_INPUT("allow_misaligned_an1_an3_input"),
    ALLOW_MISALIGNED_AN1_AN4_INPUT("allow_misaligned_an1_an4_input"),ALLOW_MISALIGNED_AN2_AN3_INPUT("allow_misaligned_an2_an3_input"),
    ALLOW_MISALIGNED_AN2_AN4_INPUT("allow_misaligned_an2_an4_input"),ALLOW_MISALIGNED_AN3_AN4_INPUT("allow_misaligned_an3_an4_input"),
    ALLOW_SEARCH_ON_SPLIT_WORDS("allow_search_on_split_words"),ALLOW_SEARCH_ON_SPLIT_AREA_WORDS("allow_search_on_split_area_words");
	private final String name;
	OEM_StreetGeocodingEnum(String name){
		this.name=name;
	}
	public String getPropertyValue() {
		return name;
	}
	/**
	 * Lists every constant. A new constant is only loaded if it is also added here.
	 */
	private final static EnumSet<OEM_StreetGeocodingEnum> singleValueSet=EnumSet.of(MINIMUM_AREA_SEARCH_WORD_QUALITY,MINIMUM_STREET_SEARCH_WORD_QUALITY, 
			MINIMUM_POST_CODE_SEARCH_QUALITY, FILTER_CANDS_ON_MATCHED_AREAS ,
			ALLOW_TRANSPOSED_CHARACTER_CHECKS, ALLOW_MISSING_CHARACTER_CHECKS ,
			ALLOW_WRONG_CHARACTER_CHECKS , ALLOW_ADDED_CHARACTER_CHECKS ,  ALLOW_MISALIGNED_AN1_AN2_INPUT , ALLOW_MISALIGNED_AN1_AN3_INPUT ,
			ALLOW_MISALIGNED_AN1_AN4_INPUT,  ALLOW_MISALIGNED_AN2_AN3_INPUT,
			ALLOW_MISALIGNED_AN2_AN4_INPUT, ALLOW_MISALIGNED_AN3_AN4_INPUT ,
			ALLOW_SEARCH_ON_SPLIT_WORDS , ALLOW_SEARCH_ON_SPLIT_AREA_WORDS);
  	/**
  	 * Returns a fresh Properties object on each call. The configurator fills it, and no state is
  	 * kept between calls.
  	 */
  	public static Properties prepareParserConfiguration(IOEMCountryConfigurator  configurator,List<String> fieldList) {
  		//first validate oem_enum types with json file an generate a new list after validation
  		List<String> enumValues = OEM_ValidatoinUtil.getEnumValues(OEM_StreetGeocodingEnum.values());
  		// fieldList only feeds this check, which logs duplicates and removes unknown names from
  		// the caller's list in place. The loading loop below reads names from the set, not from
  		// the list.
  		OEM_ValidatoinUtil.validate(fieldList, enumValues, "streetGeocoding");
  		Properties config = new Properties();
        Iterator<OEM_StreetGeocodingEnum> keyIterator=singleValueSet.iterator();
      	//single value props handling
  		while(keyIterator.hasNext()) {
  			final OEM_StreetGeocodingEnum key=keyIterator.next();
  			// Each key is handed to the configurator by its property name together with the target
  			// Properties object.
  			configurator.handleSingleValueProps(key.getPropertyValue(),config,  "streetGeocoding");
  		}
  		return config;
  	}
   
}
