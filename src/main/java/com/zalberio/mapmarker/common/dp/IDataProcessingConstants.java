package com.zalberio.mapmarker.common.dp;

/**
 * This interface defines the constants that are contained in the IDataSourceRecord style interfaces.
 * The same constants will also be used for defining properties for creating these various odms.
 */
public interface IDataProcessingConstants
{
	/**
	 * Literal values expected for the yes/no switches such as the *_create properties.
	 */
	String YES_PROP = "YES";
	String NO_PROP = "NO";
	
	String STREET_OUTPUT_FILE_BASE_NAME = "street_outputFile";
	String STREET_OUTPUT_FILE_PATH = "street_outputFilePath";
	String OUTPUT_DATASET_DESCRIPTION = "outputDatasetDescription";
	String CREATE_STREETS_PROP_NAME = "street_create";
	
	//post2sac
	String CREATE_POST2SAC_PROP_NAME = "post2sac_create";
	String POST2SAC_OUTPUT_FILE_PATH = "post2sac_outputFilePath";
	
	//geo2sac
	String CREATE_GEO2SAC_PROP_NAME = "geo2sac_create";
	String GEO2SAC_OUTPUT_FILE_PATH = "geo2sac_outputFilePath";
	
	//postInfo
	String CREATE_POSTINFO_PROP_NAME = "postInfo_create";
    String POSTINFO_OUTPUT_FILE_BASE_NAME = "postInfo_outputFile";
    String POSTINFO_OUTPUT_FILE_PATH = "postInfo_outputFilePath";
    
    //geoInfo
    String CREATE_GEOINFO_PROP_NAME = "geoInfo_create";
    String GEOINFO_OUTPUT_FILE_BASE_NAME = "geoInfo_outputFile";
    String GEOINFO_OUTPUT_FILE_PATH = "geoInfo_outputFilePath";

	/**
	 * Keys from here on are shared across output types rather than belonging to one product.
	 */
	String GEO2SAC_FLAG = "geo2sac_flag";
    String DATA_SET_PATH = "dataSetPath";
    //alternate map data object file
    String POINT_ADDRESS_RANGES = "pointAddressRanges";
    
    
    /**
     * Unlike the lowercase property keys above, these keys are uppercase.
     */
    String KEY_COUNTRY = "COUNTRY";
    
    //Global Streets-related constants
    String KEY_TA_DBFFILE_PATH = "street_dbffilepath";
    String KEY_COUNTRY_TWO_LETTERCODE = "TWOLETTER_COUNTRYCODE";
    String KEY_LANGUAGE_TWO_LETTERCODE="TWOLETTER_LANGUAGECODE";

	// Alts file
	String CREATE_ALTS_FILE_PROP_NAME = "alts_create";
    
}
