/*
 * Flattens a reverse-geocode candidate into three parts sent across JNI: a 33-slot string array,
 * an array of its candidate ranges, and its additional-fields map. Address fields go into slots
 * named by CoreJNICandidateAddressConvertor constants. The formatted addresses, flags, range
 * counts, precision code and distance use fixed indices 24 to 32.
 */
package com.zalberio.mapmarker.jni;

import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.ICandidateRangeIterator;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;

import java.util.Map;

public class CoreJNIReverseGeocodeCandidateAddressConvertor implements
		IJNIReverseGeocodeCandidateAddressConvertor 
{

	/**
	 * The array is sized from getNumberOfCandidateRanges and filled from the iterator in order.
	 * The iterator must not yield more ranges than that count. If it yields fewer, the trailing
	 * entries stay null.
	 */
	public CandidateRange[] getRanges(ReverseGeocodeCandidateAddress addr) 
	{
		int sz = addr.getNumberOfCandidateRanges();
		CandidateRange ranges[] = new CandidateRange[sz];		
		ICandidateRangeIterator rngIt = addr.rangeIterator();
		int i = 0;
		while (rngIt.hasNext())
		{
			ranges[i++]= rngIt.next();		
		}		
		return ranges;
	}

	public String[] getStrings(ReverseGeocodeCandidateAddress addr) 
	{
		// Any slot not assigned below stays null.
		String strings[] = new String[33];
		  strings[CoreJNICandidateAddressConvertor.COUNTRY] = addr.getCountry();
		  strings[CoreJNICandidateAddressConvertor.AREA_NAME_1] = addr.getAreaName1();
		  strings[CoreJNICandidateAddressConvertor.AREA_NAME_2] = addr.getAreaName2();
		  strings[CoreJNICandidateAddressConvertor.AREA_NAME_3] = addr.getAreaName3();
		  strings[CoreJNICandidateAddressConvertor.AREA_NAME_4] = addr.getAreaName4();		  
		  strings[CoreJNICandidateAddressConvertor.PLACE_NAME] = addr.getPlaceName();
		  strings[CoreJNICandidateAddressConvertor.POST_CODE_1] = addr.getPostCode1();
		  strings[CoreJNICandidateAddressConvertor.POST_CODE_2] = addr.getPostCode2();	  
		  strings[CoreJNICandidateAddressConvertor.POST_DIRECTIONAL] = addr.getPostDirectional();
		  strings[CoreJNICandidateAddressConvertor.PRE_DIRECTIONAL] = addr.getPreDirectional();
		  strings[CoreJNICandidateAddressConvertor.PRE_ADDRESS] = addr.getPreAddress();
		 strings[CoreJNICandidateAddressConvertor.POST_ADDRESS] = addr.getPostAddress();
		  strings[CoreJNICandidateAddressConvertor.PRE_THOROUGHFARE_TYPE] = addr.getPreThoroughfareType();
		  strings[CoreJNICandidateAddressConvertor.MAIN_ADDRESS] = addr.getMainAddress();
		  strings[CoreJNICandidateAddressConvertor.POST_THOROUGHFARE_TYPE] = addr.getPostThoroughfareType();
		  		  
		  strings[CoreJNICandidateAddressConvertor.ADDRESS_NUMBER] = addr.getAddressNumber();
		  strings[CoreJNICandidateAddressConvertor.UNIT_TYPE] = addr.getUnitType();
		  strings[CoreJNICandidateAddressConvertor.UNIT_VALUE] = addr.getUnitValue();
		  
		  strings[CoreJNICandidateAddressConvertor.ADDRESS_ID] = addr.getAddressID();
		  strings[CoreJNICandidateAddressConvertor.GENERIC_FIELD_1] = addr.getGenericField1();
		  strings[CoreJNICandidateAddressConvertor.GENERIC_FIELD_2] = addr.getGenericField2();
		  strings[CoreJNICandidateAddressConvertor.GENERIC_FIELD_3] = addr.getGenericField3();
		  strings[CoreJNICandidateAddressConvertor.GENERIC_FIELD_4] = addr.getGenericField4();

		  // slots after the dictionary number follow the reverse geocode layout
		  strings[30] = String.valueOf(addr.hasAdditionalFields());
		  // Booleans go through String.valueOf, so the slot holds exactly "true" or "false".
		  strings[26] = String.valueOf(addr.fromUserDictionary());
		  
		  strings[CoreJNICandidateAddressConvertor.CONFIGURED_DICT_NUMBER] = String.valueOf(addr.getConfiguredDictionaryNumber());
		  strings[25] = addr.getFormattedStreetAddress();
		  strings[24] = addr.getFormattedLocationAddress();
		  
		  // Slot 27 uses the same call that sizes the array in getRanges, so it equals that
		  // array's length. Slot 28 carries the separate found count.
		  strings[27] = String.valueOf(addr.getNumberOfCandidateRanges());
		  strings[28] = String.valueOf(addr.getNumberOfCandidateRangesFound());
		  
		  strings[29] = addr.getPrecisionCode();
		  // distance value followed by its unit
		  strings[31] = String.valueOf(addr.getDistance().getScalarValue());
		  strings[32] = "m";

		  return strings;
	}

	/**
	 * Returns whatever map the candidate supplies, without change.
	 */
	@Override
	public Map getAdditionalFields(ReverseGeocodeCandidateAddress addr) 
	{
		return addr.getAdditionalFields();
	}

}
