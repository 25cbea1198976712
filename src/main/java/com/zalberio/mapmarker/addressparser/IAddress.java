/*
 * Names the address attributes as string constants; each value is also the suffix of an Address
 * getter and setter, since MI_ParseRuleAdapter.copyAttribute builds "get" and "set" plus the name
 * by reflection, so renaming a value breaks copying.
 */
package com.zalberio.mapmarker.addressparser;

public interface IAddress
{

	// Address Fields
	public static final String ADDRESS_NUMBER = "AddressNumber";
	public static final String PRE_ADDRESS = "PreAddress";
	public static final String POST_ADDRESS = "PostAddress";
	public static final String MAIN_ADDRESS = "MainAddress";
	public static final String PRE_DIRECTIONAL = "PreDirectional";
	public static final String POST_DIRECTIONAL = "PostDirectional";
	public static final String PRE_THOROUGHFARE_TYPE = "PreThoroughfareType";
	public static final String POST_THOROUGHFARE_TYPE = "PostThoroughfareType";
	public static final String PLACE_NAME = "PlaceName";
	public static final String UNIT_TYPE = "UnitType";
	public static final String UNIT_VALUE = "UnitValue";
	public static final String COUNTRY = "Country";
	public static final String AREA_NAME1 = "AreaName1";
	public static final String AREA_NAME2 = "AreaName2";
	public static final String AREA_NAME3 = "AreaName3";
	public static final String AREA_NAME4 = "AreaName4";
	public static final String POST_CODE1 = "PostCode1";
	public static final String POST_CODE2 = "PostCode2";

	/**
	 * The generic fields appear both in ADDRESS_FIELDS and in the AUS copy list, so they are
	 * copied like the named fields.
	 */
	public static final String GENERIC_FIELD1 = "GenericField1";
	public static final String GENERIC_FIELD2 = "GenericField2";
	public static final String GENERIC_FIELD3 = "GenericField3";
	public static final String GENERIC_FIELD4 = "GenericField4";

	/**
	 * Holds all 22 constants; it is the default copy list, and AbstractAddress.isValidField checks
	 * names against it without regard to case.
	 */
	public static final String[] ADDRESS_FIELDS =
	        {GENERIC_FIELD1,GENERIC_FIELD2,GENERIC_FIELD3,GENERIC_FIELD4,
	         PRE_ADDRESS,PLACE_NAME,MAIN_ADDRESS,ADDRESS_NUMBER,PRE_THOROUGHFARE_TYPE,
	         POST_THOROUGHFARE_TYPE,POST_ADDRESS,POST_CODE1,POST_CODE2,COUNTRY,
	         AREA_NAME1,AREA_NAME2,AREA_NAME3,AREA_NAME4,UNIT_TYPE,UNIT_VALUE,
	         PRE_DIRECTIONAL,POST_DIRECTIONAL};
}
