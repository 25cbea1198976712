/*
 * Converts Address objects to and from the flat String arrays passed across the JNI boundary,
 * using a fixed index for each field. createAddress fills a new AddressImpl from an array,
 * setStrings refills an existing Address with the same index layout, and getStrings writes that
 * layout back out. getStrings also adds slot 23, which says whether the address has additional
 * fields. The additional fields travel separately: getAdditionalFields hands out the map, and
 * setAdditionalFieldsStrings rebuilds it from a count-prefixed array of alternating keys and
 * values.
 */
package com.zalberio.mapmarker.jni;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;

import java.util.HashMap;
import java.util.Map;

public class CoreJNIAddressConvertor implements IJNIAddressConvertor
{
	public Map getAdditionalFields(Address addr)
	{
		return addr.getAdditionalFields();
	}
	/**
	 * Reads only indices 0 through 22, so the array needs at least 23 entries. Slot 23, the
	 * additional-fields flag that getStrings writes, is ignored here, and no additional fields are
	 * set on the new address.
	 */
	public Address createAddress(String[] strings)
	{
		Address addr = new AddressImpl();
		addr.setCountry(strings[6]);
		addr.setAreaName1(strings[2]);
		addr.setAreaName2(strings[3]);
		addr.setAreaName3(strings[4]);
		addr.setAreaName4(strings[5]);
		addr.setPostCode1(strings[14]);
		addr.setPostCode2(strings[15]);
		addr.setPlaceName(strings[12]);
		addr.setAddressNumber(strings[1]);
		addr.setPreAddress(strings[18]);
		addr.setPreDirectional(strings[19]);
		addr.setPreThoroughfareType(strings[20]);
		addr.setMainAddress(strings[11]);
		addr.setPostThoroughfareType(strings[17]);
		addr.setPostDirectional(strings[16]);
		addr.setPostAddress(strings[13]);
		addr.setAddressID(strings[0]);
		addr.setUnitType(strings[21]);
		addr.setUnitValue(strings[22]);
		addr.setGenericField1(strings[7]);
		addr.setGenericField2(strings[8]);
		addr.setGenericField3(strings[9]);
		addr.setGenericField4(strings[10]);
		return addr;
	}
	
	/**
	 * Uses the same index mapping as createAddress but applies it to the caller's Address, which
	 * is returned so calls can be chained. This method does not touch the address's additional
	 * fields.
	 */
	public Address setStrings(Address addr, String[] strings)
	{
		addr.setCountry(strings[6]);
		addr.setAreaName1(strings[2]);
		addr.setAreaName2(strings[3]);
		addr.setAreaName3(strings[4]);
		addr.setAreaName4(strings[5]);
		addr.setPostCode1(strings[14]);
		addr.setPostCode2(strings[15]);
		addr.setPlaceName(strings[12]);
		addr.setAddressNumber(strings[1]);
		addr.setPreAddress(strings[18]);
		addr.setPreDirectional(strings[19]);
		addr.setPreThoroughfareType(strings[20]);
		addr.setMainAddress(strings[11]);
		addr.setPostThoroughfareType(strings[17]);
		addr.setPostDirectional(strings[16]);
		addr.setPostAddress(strings[13]);
		addr.setAddressID(strings[0]);
		addr.setUnitType(strings[21]);
		addr.setUnitValue(strings[22]);
		addr.setGenericField1(strings[7]);
		addr.setGenericField2(strings[8]);
		addr.setGenericField3(strings[9]);
		addr.setGenericField4(strings[10]);
		return addr;
	}

	/**
	 * Expects strings[0] to hold the number of pairs, with the pairs after it; for example
	 * {"2","a","1","b","2"} yields {a=1, b=2}. A non-numeric count throws NumberFormatException,
	 * and a repeated key keeps its last value. The new map replaces the address's map rather than
	 * being merged into it.
	 */
	public void setAdditionalFieldsStrings(Address addr, String[] strings)
	{
		HashMap addFields = new HashMap();
		
		int count = Integer.parseInt(strings[0]);
		int j = 1;
		String key = null;
		String value = null;
		for (int i = 0; i < count; i++)
		{
			key = strings[j];
			j++;
			value = strings[j];
			j++;
			addFields.put(key, value);
		}
		
		addr.setAdditionalFields(addFields);
	}
	
	public String[] getStrings(Address addr)
	{
		// The array has 24 slots: indices 0-22 mirror createAddress, and slot 23 carries the
		// has-additional-fields flag as "true" or "false".
		String[] strings = new String[24];
		strings[6] = addr.getCountry();
		strings[2] = addr.getAreaName1();
		strings[3] = addr.getAreaName2();
		strings[4] = addr.getAreaName3();
		strings[5] = addr.getAreaName4();
		strings[14] = addr.getPostCode1();
		strings[15] = addr.getPostCode2();
		strings[12] = addr.getPlaceName();
		strings[1] = addr.getAddressNumber();
		strings[18] = addr.getPreAddress();
		strings[19] = addr.getPreDirectional();
		strings[20] = addr.getPreThoroughfareType();
		strings[11] = addr.getMainAddress();
		strings[17] = addr.getPostThoroughfareType();
		strings[16] = addr.getPostDirectional();
		strings[13] = addr.getPostAddress();
		strings[0] = addr.getAddressID();
		strings[21] = addr.getUnitType();
		strings[22] = addr.getUnitValue();
		strings[7] = addr.getGenericField1();
		strings[8] = addr.getGenericField2();
		strings[9] = addr.getGenericField3();
		strings[10] = addr.getGenericField4();
		strings[23] = String.valueOf(addr.hasAdditionalFields());
		return strings;
	}
}
