package com.zalberio.mapmarker.USA;

/**
 * Constants which define Candidate Field Names used by
 * MapMarker.<P>
 * 
 * <em>Note:</em> The term 'Candidate' is used to refer to
 * 'Candidate Feature' values as well as 'Candidate Build' fields
 * and values. In the case of Candidate Features, these fields are used
 * to return information about the results of a geocoding operation.
 *
 *
 */

public interface USA_CandidateConstants {

    /**
     * Census block.
     */
    public static final String USA_CENSUS_BLOCK = "CENSUS_BLOCK";

    /**
     * Carrier route.
     */
    public static final String USA_CARRIER_ROUTE = "CARRIER_ROUTE";

    /**
     * LACS indicator.
     */
    public static final String USA_LACS_INDICATOR = "LACS";

    /**
     * Delivery point.
     */
    public static final String USA_DELIVERY_POINT = "DELIVERY_POINT";

    /**
     * Check digit.
     */
    public static final String USA_CHECK_DIGIT = "CHECK_DIGIT";

    /**
     * DPV confirmation indicator.
     */
    public static final String USA_DPV_CONF = "DPV_CONF";

    /**
     * DPV CMRA indicator.
     */
    public static final String USA_DPV_CMRA = "DPV_CMRA";

    /**
     * Default flag.
     */
    public static final String USA_DEFAULT_FLAG = "DEFAULT_FLAG";

    /**
     * LACSLink indicator.
     */
    public static final String LACSLINK_INDICATOR = "LACSLINK_INDICATOR";

    /**
     * LACSLink result code.
     */
    public static final String LACSLINK_RESULT_CODE = "LACSLINK_RESULT_CODE";

    /**
     * DPV vacant indicator.
     */
    public static final String DPV_VACANT = "DPV_VACANT";

    /**
     * DPV no-stat indicator.
     */
    public static final String DPV_NO_STAT = "DPV_NO_STAT";

    /**
     * SuiteLink return code.
     */
    public static final String SUITELINK_RETCODE = "SUITELINK_RETCODE";

    /**
     * LACS indicator.
     */
    public static final String LACS_INDICATOR = "LACS_INDICATOR";

    /**
     * DPV footnote 1.
     */
    public static final String USA_DPV_FN1 = "DPV_FN1";

    /**
     * DPV footnote 2.
     */
    public static final String USA_DPV_FN2 = "DPV_FN2";

    /**
     * DPV footnote 3.
     */
    public static final String USA_DPV_FN3 = "DPV_FN3";

    /**
     * DPV footnote 4.
     */
    public static final String USA_DPV_FN4 = "DPV_FN4";

    /**
     * DPV footnote 5.
     */
    public static final String USA_DPV_FN5 = "DPV_FN5";

    /**
     * DPV footnote 6.
     */
    public static final String USA_DPV_FN6 = "DPV_FN6";

    /**
     * DPV FP flag.
     */
    public static final String USA_DPV_FP = "DPV_FP";

    /**
     * Record type of the matched record.
     */
    public static final String USA_REC_TYPE = "REC_TYPE";

    /**
     * Multi-unit indicator of the matched record.
     */
    public static final String USA_MULTI_UNIT = "MULTI_UNIT";

    /**
     * Alternate base address flag.
     */
    public static final String USA_ALT_BASE = "ALT_BASE";

    /**
     * The lowest ZIP+4 number of the matched range.
     */
    public static final String USA_LOW_ZIP4 = "LOW ZIP4";
    
    /**
     * The highest ZIP+4 number of the matched range.
     */
    public static final String USA_HIGH_ZIP4 = "HIGH ZIP4";
    
    /**
     * Rank that shows which level of geography was matched.
     */
    public static final String USA_GEOGRAPHIC_RANK = "GEOGRAPHIC_RANK";

    /**
     * Match code.
     */
    public static final String USA_MATCH_CODE = "USA_MATCH_CODE";

    /**
     * Location code.
     */
    public static final String USA_LOCATION_CODE = "USA_LOCATION_CODE";

    /**
     * Database type.
     */
    public static final String USA_DB_TYPE = "USA_DB_TYPE";

    /**
     * Short city name.
     */
    public static final String USA_SHORT_CITYNAME = "USA_SHORT_CITYNAME";

    /**
     * Short street name.
     */
    public static final String USA_SHORT_STREETNAME = "USA_SHORT_STREETNAME";

    /**
     * Short street type.
     */
    public static final String USA_SHORT_STREETTYPE = "USA_SHORT_STREETTYPE";

    /**
     * Short pre directional.
     */
    public static final String USA_SHORT_PREDIR = "USA_SHORT_PREDIR";

    /**
     * Short post directional.
     */
    public static final String USA_SHORT_POSTDIR = "USA_SHORT_POSTDIR";

    /**
     * Short address line.
     */
    public static final String USA_SHORT_ADDRESSLINE = "USA_SHORT_ADDRESSLINE";

    /**
     * Short alternate street name.
     */
    public static final String USA_SHORT_NAME2 = "USA_SHORT_NAME2";

    /**
     * Short alternate pre directional.
     */
    public static final String USA_SHORT_PREDIR2 = "USA_SHORT_PREDIR2";

    /**
     * The GeoStan Library match code.
     */
    public static final String GEOSTAN_MATCH_CODE = "GEOSTAN_MATCH_CODE";

    /**
     * The Address Line 1.
     */
    public static final String GEOSTAN_ADDRESS_LINE1 = "GEOSTAN_ADDRESS_LINE1";

    /**
     * The Address Line 2.
     */
    public static final String GEOSTAN_ADDRESS_LINE2 = "GEOSTAN_ADDRESS_LINE2";

    /**
     * The city code.
     */
    public static final String GEOSTAN_CITY_CODE = "GEOSTAN_CITY_CODE";

    /**
     * The returned preferred city name.
     */
    public static final String GEOSTAN_PREFERRED_CITY_NAME = "GEOSTAN_PREFERRED_CITY_NAME";

    /**
     * Second pre-directional.
     */
    public static final String GEOSTAN_PREDIR2 = "GEOSTAN_PREDIR2";

    /**
     * Second street type.
     */
    public static final String GEOSTAN_STREET_TYPE2 = "GEOSTAN_STREET_TYPE2";

    /**
     * Segment ID.
     */
    public static final String GEOSTAN_SEGMENT_ID = "GEOSTAN_SEGMENT_ID";

    /**
     * Segment direction.
     */
    public static final String GEOSTAN_SEGMENT_DIRECTION = "GEOSTAN_SEGMENT_DIRECTION";

    /**
     * Side of the street.
     */
    public static final String GEOSTAN_STREET_SIDE = "GEOSTAN_STREET_SIDE";

    /**
     * Point ID.
     */
    public static final String GEOSTAN_POINT_ID = "GEOSTAN_POINT_ID";

    /**
     * Data type of the matched record.
     */
    public static final String GEOSTAN_DATA_TYPE = "GEOSTAN_DATA_TYPE";

    /**
     * Block suffix.
     */
    public static final String GEOSTAN_BLOCK_SUFFIX = "GEOSTAN_BLOCK_SUFFIX";

    /**
     * Location code.
     */
    public static final String GEOSTAN_LOCATION_CODE = "GEOSTAN_LOCATION_CODE";

    /**
     * County code.
     */
    public static final String GEOSTAN_COUNTY_CODE = "GEOSTAN_COUNTY_CODE";

    /**
     * MSA name.
     */
    public static final String GEOSTAN_MSA_NAME = "GEOSTAN_MSA_NAME";

    /**
     * MSA number.
     */
    public static final String GEOSTAN_MSA_NUMBER = "GEOSTAN_MSA_NUMBER";

    /**
     * CMSA name.
     */
    public static final String GEOSTAN_CMSA_NAME = "GEOSTAN_CMSA_NAME";

    /**
     * CMSA number.
     */
    public static final String GEOSTAN_CMSA_NUMBER = "GEOSTAN_CMSA_NUMBER";

    /**
     * CBSA name.
     */
    public static final String GEOSTAN_CBSA_NAME = "GEOSTAN_CBSA_NAME";

    /**
     * CBSA number.
     */
    public static final String GEOSTAN_CBSA_NUMBER = "GEOSTAN_CBSA_NUMBER";

    /**
     * CBSA division.
     */
    public static final String GEOSTAN_CBSA_DIVISION = "GEOSTAN_CBSA_DIVISION";

    /**
     * CBSA division name.
     */
    public static final String GEOSTAN_CBSA_DIVISION_NAME = "GEOSTAN_CBSA_DIVISION_NAME";

    /**
     * CSA name.
     */
    public static final String GEOSTAN_CSA_NAME = "GEOSTAN_CSA_NAME";

    /**
     * CSA number.
     */
    public static final String GEOSTAN_CSA_NUMBER = "GEOSTAN_CSA_NUMBER";

    /**
     * Metro flag.
     */
    public static final String GEOSTAN_METRO_FLAG = "GEOSTAN_METRO_FLAG";

    /**
     * MCD name.
     */
    public static final String GEOSTAN_MCD_NAME = "GEOSTAN_MCD_NAME";

    /**
     * MCD number.
     */
    public static final String GEOSTAN_MCD_NUMBER = "GEOSTAN_MCD_NUMBER";

    /**
     * APN Parcel ID
     */
    public static final String GEOSTAN_APN_ID = "GEOSTAN_APN_ID";

    /**
     * APN Parcel centroid elevation.
     */
    public static final String GEOSTAN_PARCEL_CENTROID_ELEVATION = "GEOSTAN_PARCEL_CENTROID_ELEVATION";

    /**
     * Mail Stop
     */
    public static final String GEOSTAN_MAIL_STOP = "GEOSTAN_MAIL_STOP";


    /**
     * Lot number.
     */
    public static final String GEOSTAN_LOT_NUMBER = "GEOSTAN_LOT_NUMBER";

    /**
     * Type of lot.
     */
    public static final String GEOSTAN_LOT_CODE = "GEOSTAN_LOT_CODE";

    /**
     * The associated high rise default.
     */
    public static final String GEOSTAN_HIGHRISE_DEFAULT = "GEOSTAN_HIGHRISE_DEFAULT";

    /**
     * The associated Rural Route default.
     */
    public static final String GEOSTAN_RR_DEFAULT = "GEOSTAN_RR_DEFAULT";

    /**
     * EWS match indicator.
     */
    public static final String GEOSTAN_EWS_MATCH = "GEOSTAN_EWS_MATCH";

    /**
     * Alias type.
     */
    public static final String GEOSTAN_ALIAS_TYPE = "GEOSTAN_ALIAS_TYPE";

    /**
     * Nearest distance.
     */
    public static final String GEOSTAN_NEAREST_DISTANCE = "GEOSTAN_NEAREST_DISTANCE";

    /**
     * Percent geocode.
     */
    public static final String GEOSTAN_PERCENT_GEOCODE = "GEOSTAN_PERCENT_GEOCODE";

    /**
     * Auxiliary user data.
     */
    public static final String GEOSTAN_AUX_USER_DATA = "GEOSTAN_AUX_USER_DATA";

    /**
     * Status information. Library Version
     */
    public static final String GEOSTAN_STATUS_LIBRARY_VERSION = "GEOSTAN_LIBRARY_VERSION";

    /**
     * Status information. USPS publish date
     */
    public static final String GEOSTAN_STATUS_USPS_PUBLISH_DATE = "GEOSTAN_USPS_DATE";

    /**
     * Status information. Number of information messages
     */
    public static final String GEOSTAN_STATUS_INFO_COUNT = "GEOSTAN_INFO_COUNT";

    /**
     * Status information. Base label for informational messages.
     */
    public static final String GEOSTAN_STATUS_INFO_BASE = "GEOSTAN_INFO_";

    /**
     * Status information. Number of error messages
     */
    public static final String GEOSTAN_STATUS_ERROR_COUNT = "GEOSTAN_ERROR_COUNT";

    /**
     * Status information. Base label for error messages.
     */
    public static final String GEOSTAN_STATUS_ERROR_BASE = "GEOSTAN_ERROR_";

    /**
     * Status information. Dataset Precision
     */
    public static final String GEOSTAN_STATUS_DATASET_PRECISION = "GEOSTAN_DS_PRECISION";

    /**
     * Status information. Dataset Type
     */
    public static final String GEOSTAN_STATUS_DATASET_TYPE = "GEOSTAN_DS_DATATYPE";

    /**
     * Status information. Dataset datum
     */
    public static final String GEOSTAN_STATUS_DATASET_DATUM = "GEOSTAN_DS_DATUM";

    /**
     * Status information. Number of databases
     */
    public static final String GEOSTAN_STATUS_DB_COUNT = "GEOSTAN_DB_COUNT";

    /**
     * Status information. Database type
     */
    public static final String GEOSTAN_STATUS_DB_TYPE = "GEOSTAN_DB_DATATYPE";

    /**
     * Status information. Database Datum
     */
    public static final String GEOSTAN_STATUS_DB_DATUM = "GEOSTAN_DB_DATUM";

    /**
     * Status information. Database path
     */
    public static final String GEOSTAN_STATUS_DB_PATH = "GEOSTAN_DB_PATH";

    /**
     * Status information. Database precision
     */
    public static final String GEOSTAN_STATUS_DB_PRECISION = "GEOSTAN_DB_PRECISION";

    /**
     * Status information. Database Copyright
     */
    public static final String GEOSTAN_STATUS_DB_COPYRIGHT = "GEOSTAN_DB_COPYRIGHT";

    /**
     * Status information. Number of days left in license
     */
    public static final String GEOSTAN_STATUS_LIC_DAYS_REMAINING = "GEOSTAN_LIC_DAYS_REMAINING";

    /**
     * USA state abbreviations indexed by FIPS state code; unused codes
     * are null.
     */
    public static final String[] STATE_ABBREVIATIONS = {
        null, "AL", "AK", null, "AZ", "AR", "CA", null, "CO", "CT", "DE", "DC", "FL", "GA",
        null, "HI", "ID", "IL", "IN", "IA", "KS", "KY", "LA", "ME", "MD", "MA", "MI", "MN",
        "MS", "MO", "MT", "NE", "NV", "NH", "NJ", "NM", "NY", "NC", "ND", "OH", "OK", "OR",
        "PA", null, "RI", "SC", "SD", "TN", "TX", "UT", "VT", "VA", null, "WA", "WV", "WI",
        "WY", null, null, null, "AS", null, null, null, "FM", null, "GU", null, "MH", "MP",
        "PW", null, "PR", null, "UM", null, null, null, "VI"};

} // end interface USA_CandidateConstants
