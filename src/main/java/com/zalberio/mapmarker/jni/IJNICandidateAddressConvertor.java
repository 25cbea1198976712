/*
 * Defines the 55-slot string layout for sending a geocode candidate address across JNI. It also
 * declares the methods that pull out its ranges, its strings and its additional-fields map.
 */
package com.zalberio.mapmarker.jni;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;

import java.util.Map;

public interface IJNICandidateAddressConvertor 
{

	  /**
	   * SIZE equals LOCATION_PRECISION plus one, so adding a slot means raising SIZE as well.
	   */
	  public static final int SIZE = 55;
	  
	  public static final int  ADDRESS_ID					=  0;
	  public static final int  ADDRESS_NUMBER				=  1;
	  public static final int  AREA_NAME_1					=  2;
	  public static final int  AREA_NAME_2					=  3;
	  public static final int  AREA_NAME_3					=  4;
	  public static final int  AREA_NAME_4					=  5;	  
	  public static final int  COUNTRY						=  6;
	  public static final int  GENERIC_FIELD_1				=  7;
	  public static final int  GENERIC_FIELD_2				=  8;
	  public static final int  GENERIC_FIELD_3				=  9;
	  public static final int  GENERIC_FIELD_4				= 10;
	  public static final int  MAIN_ADDRESS					= 11;
	  public static final int  PLACE_NAME					= 12;
	  public static final int  POST_ADDRESS					= 13;
	  public static final int  POST_CODE_1					= 14;
	  public static final int  POST_CODE_2					= 15;
	  public static final int  POST_DIRECTIONAL				= 16;
	  public static final int  POST_THOROUGHFARE_TYPE		= 17;
	  public static final int  PRE_ADDRESS					= 18;
	  public static final int  PRE_DIRECTIONAL				= 19;
	  public static final int  PRE_THOROUGHFARE_TYPE		= 20;
	  public static final int  UNIT_TYPE					= 21;
	  public static final int  UNIT_VALUE					= 22;	
	  /**
	   * From index 23 on, this layout departs from IJNIAddressConvertor, which puts HAS_ADD_FLDS
	   * at 23; here that flag sits at 53.
	   */
	  public static final int  CONFIGURED_DICT_NUMBER 		= 23;  
	  /**
	   * CoreJNIReverseGeocodeCandidateAddressConvertor names its slots through
	   * CONFIGURED_DICT_NUMBER by these field names, via CoreJNICandidateAddressConvertor. It
	   * writes its own values at fixed indices 24 to 32, such as a formatted location address at
	   * 24. Its 33-entry array therefore cannot be read with the names from COORD_SYS on.
	   */
	  public static final int  COORD_SYS 					= 24;
	  public static final int  MATCHED_ADDRESS_NUMBER 		= 25;
	  public static final int  MATCHED_AREA_NAME_1 			= 26;
	  public static final int  MATCHED_AREA_NAME_2 			= 27;
	  public static final int  MATCHED_AREA_NAME_3 			= 28;
	  public static final int  MATCHED_AREA_NAME_4 			= 29;
	  public static final int  MATCHED_COUNTRY 				= 30;
	  public static final int  MATCHED_GENERIC_FIELD_1 		= 31;
	  public static final int  MATCHED_GENERIC_FIELD_2 		= 32;
	  public static final int  MATCHED_GENERIC_FIELD_3 		= 33;
	  public static final int  MATCHED_GENERIC_FIELD_4 		= 34;
	  public static final int  MATCHED_PLACE_NAME 			= 35;
	  public static final int  MATCHED_POST_CODE_1 			= 36;
	  public static final int  MATCHED_POST_CODE_2 			= 37;
	  public static final int  MATCHED_POST_DIR 			= 38;
	  public static final int  MATCHED_PRE_DIR 				= 39;
	  public static final int  MATCHED_STREET_NAME 			= 40;
	  public static final int  MATCHED_TFARE_TYPE 			= 41;
	  public static final int  MATCHED_PREFIX_SUFFIX 		= 42;
	  public static final int  FORMATTED_LOCATION 			= 43;
	  public static final int  FORMATTED_STREET 			= 44;
	  public static final int  FROM_USER_DICT 				= 45;	
	  public static final int  CLOSE_MATCH      			= 46;
	  /**
	   * Two counts travel side by side, ranges returned and ranges found. The reverse-geocode
	   * layout carries the same pair at 27 and 28.
	   */
	  public static final int  NUM_RANGES_RETURNED      	= 47;	
	  public static final int  NUM_RANGES_FOUND      		= 48;
	  public static final int  PRECISION_CODE      			= 49;
	  public static final int  SOURCE_STREET_ID      		= 50;
	  public static final int  X_LOCATION      				= 51;
	  public static final int  Y_LOCATION      				= 52;
	  public static final int  HAS_ADD_FLDS                 = 53;
	  public static final int  LOCATION_PRECISION      		= 54;  
	  
	  public CandidateRange[] getRanges(CandidateAddress cadidateAddress);
	  public String[] getStrings(CandidateAddress candidateAddress);
	  public Map getAdditionalFields(CandidateAddress candidateAddress);
	  
}
