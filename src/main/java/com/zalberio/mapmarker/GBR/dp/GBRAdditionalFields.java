/*
 * Holds the keys of five additional address fields. Each value equals the same-named constant in
 * AB_Fields, and the keys mix lower case and upper case.
 */
package com.zalberio.mapmarker.GBR.dp;

public final class GBRAdditionalFields
{
	public final static String POBOX = "pobox" ;
	public final static String FIRM_NAME = "firm_name" ;
	public final static String SUB_BUILDING_NAME = "sub_building_name" ;
	public final static String DEPENDENT_STREET = "DEPENDENT_STREET" ;
	public final static String DOUBLE_DEPENDENT_LOCALITY = "DOUBLE_DEPENDENT_LOCALITY" ;
}
