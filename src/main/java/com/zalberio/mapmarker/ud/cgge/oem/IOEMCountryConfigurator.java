package com.zalberio.mapmarker.ud.cgge.oem;

import com.zalberio.mapmarker.ud.util.log.UDLogger;

import java.util.Properties;

import org.slf4j.Logger;

/**
 * Interface fields are implicitly public, static and final, so all these names are shared
 * constants of every implementation.
 */
public interface IOEMCountryConfigurator {
	static final String DEFAULT_CONFIG_TYPE = "json";

	static final String NODENAME_CONFIGURATION = "configuration";
	static final String NODENAME_STREET = "street";
	static final String NODENAME_GEOGRAPHY = "geography";
	static final String NODENAME_POSTAL = "postal";
	static final String NODENAME_SOUNDEX = "Soundex";
	static final String NODENAME_MATCHER_SETTINGS = "matcherSettings";
	static final String NODENAME_FILTER_SETTINGS = "filterSettings";
	static final String NODENAME_STREET_GEOCODING_SETTINGS = "streetGeocoding";
	static final String NODENAME_CANDIDATE_CONVERTOR_SETTINGS = "CandidateConvertorSettings";
	static final String NODENAME_PARSER_SETTINGS = "Parser";
	static final String NODENAME_STREETTYPE_SETTINGS = "ThoroughfareTypes";
	static final String NODENAME_PARSER_TERMS_SETTINGS = "abbreviations";
	
	/**
	 * Appended after "country_language" to form configuration file names, as getJsonFileName does.
	 */
	static final String BASE_NAME = "_Country_config.json";
	static final String COUNTRY = "country";
	/**
	 * This key reads "dataLanguage", unlike UDConstant.LANGUAGE, which is "language".
	 */
	static final String LANGUAGE = "dataLanguage";
	static final String DATAPROVIDER_NAME = "dataProviderName";
	static final String DATA_NAME = "dataName";
    static final String DEFAULT_LANGUAGE = "en";
    static final String OUTPUT="output";
    static final String OUTPUTPATH="outputPath";
    static final String SAC="sac";
    static final String DICTIONARYTYPE="dictionaryType";
    static final String FIELD="field";
	/**
	 * One logger is shared by every implementation and created when the interface is initialized.
	 */
	static final Logger m_logger = UDLogger.getLog();
	
	/**
	 * Reads the configuration file at the given input path.
	 * 
	 * @param input path to the configuration file
	 * @throws OEMInternalException on error reading the configuration
	 */
	void loadProperties(String input) throws OEMInternalException;
	
	/**
	 * Returns the properties configured for a country's reference data.
	 * 
	 * @param country country code
	 * @param language language code
	 * @param dataProvider data provider name
	 * @param dataName data name
	 * @param dictionaryType dictionary type, e.g. StreetTT, StreetNT, Geographic, Postal, POI, AP
	 * @return the properties for the country
	 */
	Properties getCountryProperties(String country, String language, String dataProvider, String dataName, String dictionaryType);
	
	/**
	 * Implementations fill the given Properties from the entries identified by id; impl is passed
	 * through unchanged to the implementation.
	 */
	void handleKeyValuePairs(String id, Properties p, String impl);
	
	void handleSingleValueProps(String id, Properties p, String impl);
	
	void handleMultiValueSet(String id, Properties p, String impl);
	
	/**
	 * Declares no checked exception, so failures must surface unchecked or be handled inside.
	 */
	void generateCnfFile(String input);

}
