package com.zalberio.mapmarker.cgge.dp;

/**
 * Shared file extensions, dictionary type keys and metadata property names for user data sets.
 */
public interface DataConstants
{
	/**
	 * Extension to be used for files containing post-processed data from the area(not address based) dictionary
	 */
	public static final String EXT_FILE_AREA_WORD_DICTIONARY = ".arw";
	
	/**
	 * Extension to be used for files containing the actual area(not address based) dictionary data
	 */
	public static final String EXT_FILE_AREA_DICTIONARY = ".ard";
	
	/**
	 * Extension to be used for files containing an area(not address based) dictionary to based(in-core) interval mapping
	 */
	public static final String EXT_FILE_AREA_TO_SAC = ".sac";
	
	/**
	 * Extension to be used for files containing post-processed data from an address based dictionary
	 */
	public static final String EXT_FILE_WORD_DICTIONARY = ".adw";
	
	/**
	 * Extension to be used for files containing the actual address based dictionary data
	 */
	public static final String EXT_FILE_ADDRESS_DICTIONARY = ".adr";
	
	/**
	 * Extension to be used for files containing in-core (offset, interval) to dictionary word intervals (for reverse geocoding)
	 */
	public static final String EXT_FILE_ADDRESS_INDEX = ".adi";

	
	/**
	 * Extension to be used for files containing additional(for reverse geocoding) fields provided by user
	 */
	public static final String EXT_FILE_ADDITIONAL_FIELDS = ".afs";


	/**
	 * Extension to be used for files containing temporary reverse geocoding index
	 */
	public static final String EXT_FILE_TEMP_RG_INDEX = ".tsx";

	/**
	 * Extension to be used for files containing final reverse geocoding index
	 */
	public static final String EXT_FILE_FINAL_RG_INDEX = ".spx";
	

	/**
	 * Key for dictionary type "unknown dictionary"
	 */
	public static final int DICT_TYPE_UNKNOWN = 0;
	
	/**
	 * Key for dictionary type "Street dictionary"
	 */
	public static final int DICT_TYPE_STREET = 1;
	
	/**
	 * Key for dictionary type "Postal dictionary"
	 */
	public static final int DICT_TYPE_POSTAL = 2;

	/**
	 * Key for dictionary type "Geographic dictionary"
	 */
	public static final int DICT_TYPE_GEOGRAPHIC = 3;
	
	/**
	 * Key for dictionary type "POI dictionary"
	 */
	public static final int DICT_TYPE_POI = 4;
	
	/**
	 * Key for dictionary type "custom dictionary"
	 */
	public static final int DICT_TYPE_CUSTOM = 5;
	
	/**
	 * Symbolic name representing the type "street"
	 */
	public static final String DICT_TYPE_STREET_STR = "street";
	
	/**
	 * Symbolic name representing the type "postal"
	 */
	public static final String DICT_TYPE_POSTAL_STR = "postal";

	/**
	 * Symbolic name representing the type "geographic"
	 */
	public static final String DICT_TYPE_GEOGRAPHIC_STR = "geographic";

	/**
	 * Symbolic name representing the type "POI"
	 */
	public static final String DICT_TYPE_POI_STR = "poi";
	
	/**
	 * Parameter to represent if this dictionary/dataset supports reverse geocoding
	 */
	public static final String REVERSE_GEOCODING_SUPPORTED = "supports_reversegeocoding";
	
	/**
	 * Dictionary meta data param to represent if the user wants to use POI dictionary if 
	 * street dictionary matching code does not return any result
	 */
	public static final String FALLBACK_TO_POI_WITH_STREET = "fallback_to_poi_with_street";
	 
	/**
	 * Extension for file containing meta data
	 */
	public static final String EXT_FILE_UD_DATASET_CONFIG = ".cnf";
	
	/**
	 * Key for the property representing location precision for all entries in the data set
	 */
	public static final String KEY_GLOBAL_LOCATION_PRECISION = "global_location_precision";
}
