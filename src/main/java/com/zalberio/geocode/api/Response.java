package com.zalberio.geocode.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Response.
 */

public interface Response
	{
	
	/**
	 * Keys for custom values holding the parsed input fields; their string values equal the
	 * constant names and must stay stable for lookups.
	 */
	public static final String PARSED_INPUT_PLACE_NAME               = "PARSED_INPUT_PLACE_NAME"               ;
	public static final String PARSED_INPUT_ADDRESS_NUMBER           = "PARSED_INPUT_ADDRESS_NUMBER"           ;
	public static final String PARSED_INPUT_STREET_NAME              = "PARSED_INPUT_STREET_NAME"              ;
	public static final String PARSED_INPUT_STREET_PRE_DIRECTIONAL   = "PARSED_INPUT_STREET_PRE_DIRECTIONAL"   ;
	public static final String PARSED_INPUT_STREET_POST_DIRECTIONAL  = "PARSED_INPUT_STREET_POST_DIRECTIONAL"  ;
	public static final String PARSED_INPUT_STREET_PRE_TYPE          = "PARSED_INPUT_STREET_PRE_TYPE"          ;
	public static final String PARSED_INPUT_STREET_POST_TYPE         = "PARSED_INPUT_STREET_POST_TYPE"         ;
	public static final String PARSED_INPUT_UNIT_TYPE                = "PARSED_INPUT_UNIT_TYPE"                ;
	public static final String PARSED_INPUT_UNIT_VALUE               = "PARSED_INPUT_UNIT_VALUE"               ;
	/**
	 * Area names are numbered 1 to 4, and post codes 1 to 2 are held as separate keys.
	 */
	public static final String PARSED_INPUT_AREA_NAME_1              = "PARSED_INPUT_AREA_NAME_1"              ;
	public static final String PARSED_INPUT_AREA_NAME_2              = "PARSED_INPUT_AREA_NAME_2"              ;
	public static final String PARSED_INPUT_AREA_NAME_3              = "PARSED_INPUT_AREA_NAME_3"              ;
	public static final String PARSED_INPUT_AREA_NAME_4              = "PARSED_INPUT_AREA_NAME_4"              ;
	public static final String PARSED_INPUT_POST_CODE_1              = "PARSED_INPUT_POST_CODE_1"              ;
	public static final String PARSED_INPUT_POST_CODE_2              = "PARSED_INPUT_POST_CODE_2"              ;
	/**
	 * Generic fields 1 to 4 are separate keys, not a list.
	 */
	public static final String PARSED_INPUT_GENERIC_FIELD_1          = "PARSED_INPUT_GENERIC_FIELD_1"          ;
	public static final String PARSED_INPUT_GENERIC_FIELD_2          = "PARSED_INPUT_GENERIC_FIELD_2"          ;
	public static final String PARSED_INPUT_GENERIC_FIELD_3          = "PARSED_INPUT_GENERIC_FIELD_3"          ;
	public static final String PARSED_INPUT_GENERIC_FIELD_4          = "PARSED_INPUT_GENERIC_FIELD_4"          ;
	public static final String PARSED_INPUT_INTERSECTING_STREET      = "PARSED_INPUT_INTERSECTING_STREET"      ;
	public static final String PARSED_INPUT_COUNTRY                  = "PARSED_INPUT_COUNTRY"                  ;

	/**
	 * The only key whose value differs from its constant name; lookups must use the string
	 * "ERROR".
	 */
	public static final String ERROR_KEY                            = "ERROR"                       ;


	/**
	 * Returns candidate list.
	 * 
	 * @return	Candidate list.
	 */
	public List<Candidate> getCandidates();
	
	/**
	 * Returns the number of possible candidates.
	 * 
	 * @return The number of possible candidates.
	 */
	public int getTotalPossibleCandidates();
	
	/**
	 * Returns the number of matches.
	 * 
	 * @return The number of matched candidates.
	 */
	public int getTotalMatches();
	
	/**
	 * Returns the response's custom values.
	 * 
	 * @return The response's custom values.
	 */
	public Map<String, String> getCustomValues();

	/**
	 * Returns the response's custom field keys.
	 * 
	 * @return  Response's custom field keys.
	 */
	public Set<String> getCustomFieldKeys();

	/**
	 * Returns the response's custom field by key.
	 * 
	 * @param aKey   Key of a custom field.
	 * @return 	Response's custom field, or null, if not found.
	 */
	public String getCustomFieldValue(String aKey);

	}
