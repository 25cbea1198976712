package com.zalberio.mapmarker.CHE.util;

/**
 * CHE_Constants Class - This class defines all constants specific to the
 * com/zalberio/mapmarker/CHE package.
 */
public final class CHE_Constants
{
	/**
	 * These three-letter codes pick the language for each extended-character file below.
	 */
	public static final String ITALIANCOUNTRYCODE = "ITA"; 
	public static final String GERMANYCOUNTRYCODE = "DEU"; 
	/**
	 * Each language code has a matching file below, so a new language needs both a code and a
	 * file.
	 */
	public static final String FRANCECOUNTRYCODE = "FRA"; 
    
    /** Name of file that stores street types */
	public static final String PROPERTY_FILE_THROUGHFARE_TYPE =
		"com/zalberio/mapmarker/CHE/parser/CHE_ThoroughfareTypes.properties";
    
    /** Name of file that stores common words */
	public static final String PROPERTY_FILE_COMMON_WORD =
		"com/zalberio/mapmarker/CHE/parser/CHE_CommonWords.properties";
    
    /** Name of file that stores Address Term pairing */
	public static final String PROPERTY_FILE_ADDRESSTERM =
		"com/zalberio/mapmarker/CHE/parser/CHE_AddressTerm.properties";
	
    /** Name of file that stores provincial abbreviations */
	public static final String PROPERTY_FILE_STATEABBREVIATION =
		"com/zalberio/mapmarker/CHE/parser/CHE_StateAbbreviations.properties";
	
    /** Italian extended characters file name */
	public static final String m_italianExtendedCharacterFile =
        "com/zalberio/mapmarker/CHE/parser/ITAExtendedCharacters.properties";
	
    /** German extended characters file name */
	public static final String m_germanExtendedCharacterFile =
        "com/zalberio/mapmarker/CHE/parser/DEUExtendedCharacters.properties";

    /** French extended characters file name */
	public static final String m_frenchExtendedCharacterFile =
        "com/zalberio/mapmarker/CHE/parser/FRAExtendedCharacters.properties";

	/** Name of file that stores the supported postcode language ranges */
	public static final String PROPERTY_FILE_POSTCODERANGE =
		"com/zalberio/mapmarker/CHE/parser/CHE_PostCodeLanguageRanges.properties";
}
