package com.zalberio.mapmarker.CAN;

/**
 * This interface provides constants specific to Canadian candidate addresses.
 */
public interface CAN_CandidateConstants 
{
	/**
	 * The Census DA field name when added to an Address.
	 */
	String CAN_CANDIDATE_CENSUS_DA = "CENSUS_DA";
	
	/**
	 * The Census CD field name when added to an Address.
	 */
	String CAN_CANDIDATE_CENSUS_CD = "CENSUS_CD";
	
	/**
	 * The Census CT field name when added to an Address.
	 */
	String CAN_CANDIDATE_CENSUS_CT = "CENSUS_CT";
	
	/**
	 * The Census CSD field name when added to an Address.
	 */
	String CAN_CANDIDATE_CENSUS_CSD = "CENSUS_CSD";
	
	/**
	 * The Census CMA field name when added to an Address.
	 */
	String CAN_CANDIDATE_CENSUS_CMA = "CENSUS_CMA";
	
    /**
     * Key for the formatted street range.
     */
    String CAN_RANGE_FORMATTED_STREET_RANGE = "FORMATTED_STREET_RANGE";
    
    /**
     * The PB key field name when added to an Address.
     */
    public static final String CAN_PBKEY = "PB_KEY";
    /**
     * Earlier key spelling for the PB key, kept next to the current one.
     */
    static final String CAN_PBKEY_OLD = "PBKEY";

    public static final String CAN_CPC_RECORD_TYPE = "CPC_RECORD_TYPE";
    public static final String CAN_CPC_BUILDING_TYPE = "CPC_BUILDING_TYPE";
    
    /**
     * Package-private, unlike the public keys around it.
     */
    final static String CAN_ADDRESS_CHANGED = "CAN_ADDRESS_CHANGED";
    
    /**
     * A list of words that were dropped during parsing.
     */
    public static final String CAN_DROPPED_WORDS = "CAN_DROPPED_WORDS";
    
    /**
     * Additional field to store the database vintage.
     */
    public static final String CAN_DB_VINTAGE = "CAN_DB_VINTAGE";
    
    /**
     * Custom field for the synthetic LDU.
     */
    public static final String CAN_SYNTHETIC_LDU = "SYNTHETIC_LDU";
}
