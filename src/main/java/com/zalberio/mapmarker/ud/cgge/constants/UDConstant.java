/*
 * Collects the string constants that the dictionary-building code shares: property keys, file
 * names and extensions, command names, and dictionary type names with their prefixes. All fields
 * are static final String compile-time constants, so the compiler inlines them, and a changed
 * value takes effect only in classes recompiled against it.
 */
package com.zalberio.mapmarker.ud.cgge.constants;

public final class UDConstant {

	/**
	 * The value is lower-case "ap", while AP_UNDERSCORE further down is upper-case "AP_", so the
	 * two differ in case-sensitive comparisons.
	 */
	public static final String AP = "ap";
	/**
	 * These five values begin with an underscore, so joining gives names such as "USA" + SOUNDEX =
	 * "USA_Soundex" with no separator added.
	 */
	public static final String THOROUGHFARE_TYPES = "_ThoroughfareTypes";
	public static final String ALT_SOUNDEX = "_AltSoundex";
	public static final String SOUNDEX = "_Soundex";
	public static final String PARSER_TERMS = "_ParserTerms";
	public static final String CANDIDATE_CONVERTOR = "_CandidateConvertor";
	public static final String DICTIONARY_TYPE = "dictionaryType";
	public static final String DATA_PROVIDER_NAME = "dataProviderName";
	public static final String DEFAULT = "DEFAULT";
	public static final String SUPPORTED_COUNTRIES_AND_LANGUAGES_TXT = "SupportedCountriesAndLanguages.txt";
	public static final String LOG4J_PROPERTIES = "log4j.properties";
	public static final String USA_DATAMANAGERSETTINGS_PROPERTIES = "USA_DataManagerSettings.properties";
	/**
	 * FILE_SEPARATOR and USER_DIR are standard Java system property keys, so System.getProperty
	 * with them returns the platform path separator and the working directory.
	 */
	public static final String FILE_SEPARATOR = "file.separator";
	public static final String USER_DIR = "user.dir";
	public static final String COUNTRY = "country";
	public static final String LANGUAGE = "language";
	public static final String DATA_TYPE = "datatype";
	public static final String PASSWORD = "password";
	public static final String DATA_NAME = "dataName";
	public static final String DATA_LANGUAGE = "dataLanguage";
	public static final String EN = "en";
	public static final String IGEO = "IGEO";
	public static final String DICTIONARYDESC_PROPERTIES = "dictionarydesc.properties";
	public static final String OUTPUT_PATH = "outputPath";
	public static final String TAB_FILE = "TABFile";
	public static final String INPUT_PATH = "inputPath";
	public static final String TAB = "TAB";
	public static final String DATA_READER = "dataReader";
	public static final String FOLDER_LOCATION = "folderLocation";
	public static final String JSON_EXTENSION = ".json";
	/**
	 * The four _CMD values mix capitalised and lower-case first letters, so a case-sensitive match
	 * must use exactly these spellings.
	 */
	public static final String SUPPORTED_COUNTIRES_CMD = "findCountryWithLanguage";
	public static final String CREATE_COUNTRYJSON_CMD = "createConfig";
	public static final String BUILD_ALL_CMD = "BuildAll";
	public static final String HELP_CMD = "Help";
	/**
	 * Street names come as a base and two variants, each repeated with a trailing underscore;
	 * Post/Postal and Geo/Geographic below follow the same short-and-long pattern.
	 */
	public static final String STREET = "Street";
	public static final String STREET_NT = "StreetNT";
	public static final String STREET_TT = "StreetTT";
	public static final String STREET_UNDERSCORE = "Street_";
	public static final String STREET_NT_UNDERSCORE = "StreetNT_";
	public static final String STREET_TT_UNDERSCORE = "StreetTT_";
	public static final String POST = "Post";
	public static final String POSTAL = "Postal";
	public static final String POST_UNDERSCORE = "Post_";
	public static final String POSTAL_UNDERSCORE = "Postal_";
	public static final String GEO = "Geo";
	public static final String GEOGRAPHIC = "Geographic";
	public static final String GEO_UNDERSCORE = "Geo_";
	public static final String GEOGRAPHIC_UNDERSCORE = "Geographic_";
	public static final String POI = "POI";
	public static final String AP_UNDERSCORE = "AP_";
	/**
	 * These three column-mapping file names are entirely upper case, extension included, so on
	 * case-sensitive file systems they match only files spelled that way.
	 */
	public static final String ORACLECOLUMNMAPPING_PROPERTIES = "ORACLECOLUMNMAPPING.PROPERTIES";
	public static final String TABCOLUMNMAPPING_PROPERTIES = "TABCOLUMNMAPPING.PROPERTIES";
	public static final String POSTGRESQLCOLUMNMAPPING_PROPERTIES = "POSTGRESQLCOLUMNMAPPING.PROPERTIES";
	public static final String JAR = ".jar";
	public static final String SPECTRUM = "spectrum-";
	public static final String LOGS = "Logs";
	public static final String LIB = "lib";
	public static final String GEO_SVC = "geo-svc";
	public static final String XKX = "XKX";
	public static final String GENERIC_KEYS = "GenericKeys";
	public static final String CLASSIC_KEYS = "ClassicKeys";
	public static final String TYPEAHEAD_KEYS = "TypeAheadKeys";
	public static final String USER_PROFILE = "userprofile";
	public static final String SUPPORTED_COUNTRIES = "supportedCountries";
	public static final String SAC2FN_UD_MMJ = "sac2fn_ud.mmj";
	public static final String SAC2FN_UD_AP_MMJ = "sac2fn_ud_ap.mmj";
	public static final String METADATA_JSON = "metadata.json";
	/**
	 * Like JSON_EXTENSION and JAR, this includes its leading dot, so "data" + SPD_EXTN gives
	 * "data.spd".
	 */
	public static final String SPD_EXTN = ".spd";
	public static final String PRIMARY_LANGUAGE = "primaryLanguage";
	public static final String DESCRIPTION = "description";
	public static final String EXT = "ext";
	public static final String UD = "UD";
	/**
	 * A single hyphen, so "USA" + SEPERATOR + UD gives "USA-UD".
	 */
	public static final String SEPERATOR = "-";
	public static final String USA = "USA";
	public static final String BUNDLE = "bundle";
	/**
	 * PRODUCT and COMPONENT hold the same string, so any value equal to one equals the other.
	 */
	public static final String PRODUCT = "geocoding-all";	
	public static final String COMPONENT = "geocoding-all";
	public static final String DATA_TYPE_ALIAS = "dataType";
	public static final String PRODUCT_CODE = "productCode";
	public static final String TYPE = "type";
	public static final String GEOCODING = "GEOCODING";
	public static final String TYPEAHEAD = "TYPEAHEAD";
	public static final String INTERACTIVE = "INTERACTIVE";
	public static final String DATA_SET_PATH = "datasetPath";
	public static final String CUSTOM = "custom";
	public static final String CUSTOM_DATA = "-CUSTOM-DATA";
	public static final String COUNTRY_NAME = "countryName";
	public static final String PRODUCTS = "products";
	public static final String FORMATTED_LOCATION = "Formatted Location";
	public static final String FORMATTED_STREET = "Formatted Street";
	/**
	 * SEARCH_FIELDS and SEARCH_FIELDS_CASE differ only in the case of their first letter, as
	 * DATA_TYPE "datatype" and DATA_TYPE_ALIAS "dataType" differ in one letter, so Properties
	 * lookups treat each pair as separate keys.
	 */
	public static final String SEARCH_FIELDS = "searchFields";
	public static final String SEARCH_FIELDS_CASE = "SearchFields";
	public static final String SET_FORMATTED_LOCATION = "set_formatted_location";
	public static final String SET_FORMATTED_STREET = "set_formatted_street";
}
