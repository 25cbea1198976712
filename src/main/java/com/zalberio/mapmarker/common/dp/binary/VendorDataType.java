/*
 * Lists the vendor data sets, each with a numeric code, and turns a constant's name back into the
 * constant. The lookup is case-insensitive and never throws. Anything it does not recognise
 * becomes DATATYPE_UNKNOWN_VENDOR.
 */
package com.zalberio.mapmarker.common.dp.binary;

public enum VendorDataType 
{
	/**
	 * The codes are neither contiguous nor in declaration order, so ordinal() and getDataType()
	 * differ. Code persistence on getDataType(), never on ordinal().
	 */
	DATATYPE_USPS                                       (0),
	DATATYPE_TIGER                                      (1),
	DATATYPE_TOMTOM                                     (2),
	DATATYPE_SANBORN_POINT                              (3),
	DATATYPE_TELE_ATLAS                                 (4),
	DATATYPE_GEOSYS                                     (5),
	DATATYPE_NAVTEQ                                     (6),
	/**
	 * DATATYPE_NAVTEQ_POINT is the eighth constant declared (ordinal 7) but has code 11.
	 */
	DATATYPE_NAVTEQ_POINT                               (11),
	DATATYPE_CENTRUS_POINT                              (8),
	DATATYPE_AUXILIARY                                  (9),
	DATATYPE_MASTER_LOCATION                            (12),
	DATATYPE_UNKNOWN_VENDOR                             (15),
	
	/**
	 * DATATYPE_TOMTOM_POINT has ordinal 12 but code 7, which falls between the NAVTEQ and CENTRUS
	 * codes.
	 */
	DATATYPE_TOMTOM_POINT                               (7),
	DATATYPE_MAP_KING_INTERNATIONAL                     (20),
	DATATYPE_PT_DUTA_ASTAKONA_GIRINDA                   (21),
	DATATYPE_LEPTON                                     (22),
	DATATYPE_IPC                                        (23),
	DATATYPE_MAPINFORMATION_SOLUTIONS_SDN_BHD           (24),
	DATATYPE_CRITCHLOW                                  (25),
	DATATYPE_MIS                                        (26),
	DATATYPE_ORDNANCE_SURVEY                            (27),
	DATATYPE_SPATIAL_PLATFORM                           (28),

	DATATYPE_CODE_POINT                                 (29),
	DATATYPE_OS_ADDRESSBASE                             (30),
	DATATYPE_PMSA_POINT                                 (31),
	DATATYPE_PMSA                                       (32),
	DATATYPE_MBI                                        (33),

	DATATYPE_PBS                                        (34),
	DATATYPE_NE                                         (35);

	/**
	 * This is the fixed numeric code returned by getDataType(). Two constants never share a code.
	 */
	private final int dataType;

	VendorDataType(int dataType) 
	{
		this.dataType = dataType;
	}
    
	public int getDataType() 
	{
		return dataType;
	}
	
	/**
	 * Matches the whole constant name, ignoring case, and returns the enum constant rather than a
	 * number; callers call getDataType() for the code. For example, "datatype_tiger" returns
	 * DATATYPE_TIGER, whose code is 1. Every constant except DATATYPE_UNKNOWN_VENDOR has its own
	 * branch, so the method acts like a case-insensitive valueOf that returns the unknown vendor
	 * instead of throwing. A new constant needs its own branch, or its name maps to unknown.
	 */
	public static VendorDataType ChangeDataSetInNumericValue(String DataTypeName)
	{
		// Null and empty input both skip the chain and return DATATYPE_UNKNOWN_VENDOR. Surrounding
		// spaces are not trimmed, so " DATATYPE_TIGER" also comes back as unknown.
		if(DataTypeName != null && !DataTypeName.isEmpty())
		{ 
			// DATATYPE_PMSA has its own branch here, so its name comes back as DATATYPE_PMSA.
			if (DataTypeName.equalsIgnoreCase("DATATYPE_TOMTOM")){
				return VendorDataType.DATATYPE_TOMTOM;
			    }
			else if (DataTypeName.equalsIgnoreCase("DATATYPE_USPS")){
				return VendorDataType.DATATYPE_USPS;
				}
			else if (DataTypeName.equalsIgnoreCase("DATATYPE_TIGER")){
				return VendorDataType.DATATYPE_TIGER;
				}
			else if (DataTypeName.equalsIgnoreCase("DATATYPE_SANBORN_POINT")){
				return VendorDataType.DATATYPE_SANBORN_POINT;	
				}
			else if (DataTypeName.equalsIgnoreCase("DATATYPE_TELE_ATLAS")){
				return VendorDataType.DATATYPE_TELE_ATLAS;	
				}
			else if (DataTypeName.equalsIgnoreCase("DATATYPE_GEOSYS")){
				return VendorDataType.DATATYPE_GEOSYS;	
				}
			else if (DataTypeName.equalsIgnoreCase("DATATYPE_NAVTEQ")){
				return VendorDataType.DATATYPE_NAVTEQ;	
				}
			else if (DataTypeName.equalsIgnoreCase("DATATYPE_CENTRUS_POINT")){
				return VendorDataType.DATATYPE_CENTRUS_POINT;
				}
			else if (DataTypeName.equalsIgnoreCase("DATATYPE_AUXILIARY")){
				return VendorDataType.DATATYPE_AUXILIARY;
				}
			else if (DataTypeName.equalsIgnoreCase("DATATYPE_MASTER_LOCATION")){
				return VendorDataType.DATATYPE_MASTER_LOCATION;
				}
			else if (DataTypeName.equalsIgnoreCase("DATATYPE_TOMTOM_POINT"))	{
				return VendorDataType.DATATYPE_TOMTOM_POINT;	
				}
			else if (DataTypeName.equalsIgnoreCase("DATATYPE_NAVTEQ_POINT"))	{
				return VendorDataType.DATATYPE_NAVTEQ_POINT;	
				}
			else if (DataTypeName.equalsIgnoreCase("DATATYPE_MAP_KING_INTERNATIONAL")) {
				return VendorDataType.DATATYPE_MAP_KING_INTERNATIONAL;   
				}
			else if (DataTypeName.equalsIgnoreCase("DATATYPE_PT_DUTA_ASTAKONA_GIRINDA")) {
				return VendorDataType.DATATYPE_PT_DUTA_ASTAKONA_GIRINDA;    
				}
			else if (DataTypeName.equalsIgnoreCase("DATATYPE_LEPTON")) {
				return VendorDataType.DATATYPE_LEPTON;   
				}
			else if (DataTypeName.equalsIgnoreCase("DATATYPE_IPC")) {
				return VendorDataType.DATATYPE_IPC;   
				}
			else if (DataTypeName.equalsIgnoreCase("DATATYPE_MAPINFORMATION_SOLUTIONS_SDN_BHD")) {
				return VendorDataType.DATATYPE_MAPINFORMATION_SOLUTIONS_SDN_BHD;      
				}
			else if (DataTypeName.equalsIgnoreCase("DATATYPE_CRITCHLOW")) {
				return VendorDataType.DATATYPE_CRITCHLOW;
				}
			else if (DataTypeName.equalsIgnoreCase("DATATYPE_MIS")) {
				return VendorDataType.DATATYPE_MIS;
				}
			else if (DataTypeName.equalsIgnoreCase("DATATYPE_ORDNANCE_SURVEY")) {
				return VendorDataType.DATATYPE_ORDNANCE_SURVEY;
				}
			else if (DataTypeName.equalsIgnoreCase("DATATYPE_SPATIAL_PLATFORM")) {
				return VendorDataType.DATATYPE_SPATIAL_PLATFORM;
				}
			else if (DataTypeName.equalsIgnoreCase("DATATYPE_CODE_POINT")) {
				return VendorDataType.DATATYPE_CODE_POINT;
				}
			else if (DataTypeName.equalsIgnoreCase("DATATYPE_OS_ADDRESSBASE")) {
				return VendorDataType.DATATYPE_OS_ADDRESSBASE;
				}
			else if (DataTypeName.equalsIgnoreCase("DATATYPE_PMSA_POINT")) {
				return VendorDataType.DATATYPE_PMSA_POINT;
				}
			else if (DataTypeName.equalsIgnoreCase("DATATYPE_PMSA")) {
				return VendorDataType.DATATYPE_PMSA;
				}
			else if (DataTypeName.equalsIgnoreCase("DATATYPE_MBI")) {
				return VendorDataType.DATATYPE_MBI;
				}
			else if (DataTypeName.equalsIgnoreCase("DATATYPE_PBS")) {
				return VendorDataType.DATATYPE_PBS;
				}
			else if (DataTypeName.equalsIgnoreCase("DATATYPE_NE")) {
				return VendorDataType.DATATYPE_NE;
				}
			else{
				// Any unmatched name ends here, including the literal "DATATYPE_UNKNOWN_VENDOR",
				// which gives the same result.
				return VendorDataType.DATATYPE_UNKNOWN_VENDOR;
				}
		}
			return VendorDataType.DATATYPE_UNKNOWN_VENDOR;
	}
}
