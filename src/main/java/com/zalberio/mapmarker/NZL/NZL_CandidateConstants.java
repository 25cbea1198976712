package com.zalberio.mapmarker.NZL;

// These are constants used as Keys to populate Additional Data Map.
public class NZL_CandidateConstants 
{
	// This is used as Key to store meshblock_id as additional data
	public static final String NZL_MESHBLOCK_ID 			= "NZL_MESHBLOCK_ID";
	/**
	 * The key string differs from the constant name.
	 */
	public static final String ALIASED_SUBURB_ID 			= "ALIASED_SUBURB";
	public static final String KEY_UFI 				= "KEY_UFI";
	public static final String ORIGINAL_LONGITUDE = "ORIGINAL_LONGITUDE";
	public static final String ORIGINAL_LATITUDE = "ORIGINAL_LATITUDE";
	
}
