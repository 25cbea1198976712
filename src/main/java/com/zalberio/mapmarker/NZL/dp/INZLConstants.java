package com.zalberio.mapmarker.NZL.dp;

/**
 * Constants interface - used by NZL specific data source records. 
 */
public interface INZLConstants {
	
	/**
	 * Field keys looked up by name in NZL segment records; the accessors in
	 * NZLPostgreSegmentDataSourceRecordImpl depend on these exact strings, so renaming one orphans
	 * the matching field.
	 */
	String 	STREETS_UNIQUEID_KEY = "street_uniqueId";
	String 	STREETS_LEFT_MESHBLOCKID_KEY = "street_leftMeshBlockId";
	String 	STREETS_RIGHT_MESHBLOCKID_KEY = "street_rightMeshBlockId";
	String 	STREETS_ORIGINAL_LONGITUDE = "street_originalLongitude";
	String 	STREETS_ORIGINAL_LATITUDE = "street_originalLatitude";

	
}
