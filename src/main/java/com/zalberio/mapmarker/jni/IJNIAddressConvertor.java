/*
 * Defines the string-array layout for passing an address across JNI, plus the conversions between
 * that array and an Address and its additional-fields map.
 */
package com.zalberio.mapmarker.jni;

import com.zalberio.mapmarker.common.Address;

import java.util.Map;

public interface IJNIAddressConvertor {

	  /**
	   * SIZE is one past the highest index, which is HAS_ADD_FLDS at 23, so a 24-entry array has
	   * room for every slot.
	   */
	  public static final int SIZE = 24;
	  
	  /**
	   * Slots 0 to 22 follow the alphabetical order of their names. They match the first 23
	   * indices of IJNICandidateAddressConvertor.
	   */
	  public static final int  ADDRESS_ID			=  0;
	  public static final int  ADDRESS_NUMBER		=  1;
	  public static final int  AREA_NAME_1			=  2;
	  public static final int  AREA_NAME_2			=  3;
	  public static final int  AREA_NAME_3			=  4;
	  public static final int  AREA_NAME_4			=  5;
	  public static final int  COUNTRY				=  6;
	  public static final int  GENERIC_FIELD_1		=  7;
	  public static final int  GENERIC_FIELD_2		=  8;
	  public static final int  GENERIC_FIELD_3		=  9;
	  public static final int  GENERIC_FIELD_4		= 10;
	  public static final int  MAIN_ADDRESS			= 11;
	  public static final int  PLACE_NAME			= 12;
	  public static final int  POST_ADDRESS			= 13;
	  public static final int  POST_CODE_1			= 14;
	  public static final int  POST_CODE_2			= 15;
	  public static final int  POST_DIRECTIONAL		= 16;
	  public static final int  POST_THOROUGHFARE_TYPE= 17;
	  public static final int  PRE_ADDRESS			= 18;
	  public static final int  PRE_DIRECTIONAL		= 19;
	  public static final int  PRE_THOROUGHFARE_TYPE= 20;
	  public static final int  UNIT_TYPE			= 21;
	  public static final int  UNIT_VALUE			= 22;	
	  public static final int  HAS_ADD_FLDS         = 23;
	  
	  
	  
	  public Address createAddress(String[] strings);
	  public Map getAdditionalFields(Address addr);
	  public void setAdditionalFieldsStrings(Address addr, String[] strings);    
	  /**
	   * setStrings fills an existing Address and returns an Address, while createAddress builds
	   * one from the array alone.
	   */
	  public Address setStrings(Address addr, String[] strings);
	  public String[] getStrings(Address addr);
	  
	 
	
}
