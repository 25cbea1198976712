/*
 * Flattens a CandidateAddress into a 55-slot String array for the native side. Its ranges and
 * additional fields are handed out as separate objects so that each can go through its own
 * convertor. Slots 0-22 reuse the Address layout; the remaining slots carry candidate-specific
 * values, with numbers and booleans rendered by String.valueOf.
 */
package com.zalberio.mapmarker.jni;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.Map;

/**
 * Packs and unpacks JNI strings into CandidateAddress body for the JNI <--> MapMarker Java API translation.
 */
public class CoreJNICandidateAddressConvertor implements IJNICandidateAddressConvertor
{
	/**
	 * Copies ranges 0 through getNumberOfCandidateRanges()-1 via getRangeAt; a count of zero gives
	 * an empty array.
	 */
	public CandidateRange[] getRanges(CandidateAddress addr)
	{
		int sz = addr.getNumberOfCandidateRanges();
		CandidateRange[] ranges = new CandidateRange[sz];
		
		for (int i = 0; i < sz; i++)
		{
			ranges[i] = addr.getRangeAt(i);
		}
		return ranges;
	}
	
	/**
	 * Returns this CandidateAddress as a String[]. Each field is stored at a fixed
	 * index expected by the native side.
	 * @return strings
	 */
	public String[] getStrings(CandidateAddress addr)
	{
		// Layout: 0-22 hold the same address fields at the same indices as the Address convertor.
		// 23-24 hold the dictionary number and the coordinate system string, 25-42 the per-field
		// match flags, and 43-44 the formatted addresses. 45-50 hold the user-dictionary flag, the
		// close-match flag, the two range counts, the precision code and the source street ID.
		// 51-52 hold location X and Y, 53 the additional-fields flag and 54 the location
		// precision.
		String[] strings = new String[55];
		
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
		
		strings[53] = String.valueOf(addr.hasAdditionalFields());
		
		strings[45] = String.valueOf(addr.fromUserDictionary());
		
		// Slot 23 differs from the Address convertor, which uses it for the additional-fields
		// flag; here that flag is at slot 53.
		strings[23] = String.valueOf(addr.getConfiguredDictionaryNumber());

		strings[24] = addr.getCoordSysString();
		
		strings[44] = addr.getFormattedStreetAddress();
		
		strings[43] = addr.getFormattedLocationAddress();
		
		// missing location point is sent as 0.0/0.0
		DirectPosition pt = addr.getLocationPoint();
		if (pt == null)
		{
			strings[51] = "0.0";
			strings[52] = "0.0";
		}
		else
		{
			strings[51] = String.valueOf(pt.getX());
			strings[52] = String.valueOf(pt.getY());
		}
		
		strings[54] = String.valueOf(addr.getLocationPrecision());
		
		strings[47] = String.valueOf(addr.getNumberOfCandidateRanges());
		
		strings[48] = String.valueOf(addr.getNumberOfCandidateRangesFound());
		
		strings[49] = addr.getPrecisionCode();
		
		strings[50] = String.valueOf(addr.getSourceStreetID());

		strings[46] = String.valueOf(addr.isCloseMatch());
		
		// The match flags fill slots 25-42 in an order that does not follow the order of the
		// calls. For example, address number is 25, country 30, place name 35 and street name 40.
		strings[30] = String.valueOf(addr.doesCountryMatch());
		strings[26] = String.valueOf(addr.doesAreaName1Match());
		strings[27] = String.valueOf(addr.doesAreaName2Match());
		strings[28] = String.valueOf(addr.doesAreaName3Match());
		strings[29] = String.valueOf(addr.doesAreaName4Match());
		strings[36] = String.valueOf(addr.doesPostalCode1Match());
		strings[37] = String.valueOf(addr.doesPostalCode2Match());
		strings[35] = String.valueOf(addr.doesPlaceNameMatch());
		strings[25] = String.valueOf(addr.doesAddressNumberMatch());
		strings[39] = String.valueOf(addr.doesPreDirectionalMatch());
		strings[40] = String.valueOf(addr.doesStreetNameMatch());
		strings[38] = String.valueOf(addr.doesPostDirectionalMatch());
		strings[42] = String.valueOf(addr.doStreetPrefixAndSuffixMatch());
		strings[41] = String.valueOf(addr.doesThoroughfareTypeMatch());
		strings[31] = String.valueOf(addr.doesGenericField1Match());
		strings[32] = String.valueOf(addr.doesGenericField2Match());
		strings[33] = String.valueOf(addr.doesGenericField3Match());
		strings[34] = String.valueOf(addr.doesGenericField4Match());
		
		return strings;
	}

	public Map getAdditionalFields(CandidateAddress addr) {
		return addr.getAdditionalFields();
	}
}
