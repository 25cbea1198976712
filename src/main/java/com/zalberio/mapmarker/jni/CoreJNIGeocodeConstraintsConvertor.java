/*
 * Converts geocoding constraints to and from a 24-slot String array for the native side; custom
 * values travel separately, either as a map or as a count-prefixed array of keys and values.
 * getStrings and setStrings share one index layout, so changing an index in one needs the same
 * change in the other. Numbers are written with String.valueOf and read back with
 * Double.parseDouble or Integer.parseInt, which throw on a malformed or null string. Booleans are
 * read back through parseBool.
 */
package com.zalberio.mapmarker.jni;

import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;

import java.util.HashMap;
import java.util.Map;

public class CoreJNIGeocodeConstraintsConvertor implements IJNIGeocodeConstraintsConvertor
{
	public IGeocodeConstraints createConstraints()
	{
		return new GeocodeConstraints();
	}
	
	public Map getCustomValues(IGeocodeConstraints constraints)
	{
		return constraints.getCustomValues();
	}
	public String[] getStrings(IGeocodeConstraints constraints)
	{
		String[] strings = new String[24];
		CoordSys cs = constraints.getClientCoordinateSystemObject();
		// With no coordinate system object, slot 19 stays null, and setStrings later passes that
		// null to setClientCoordinateSystem.
		if (cs != null)
		{
			strings[19] = CoordSysUtilities.getSRSName(cs);
		}
		// getClientLocale() must not return null, or this line throws NullPointerException. The
		// locale travels as its display name and is rebuilt by
		// CoreJNIUtils.createLocaleFromDisplayNameString in setStrings.
		strings[2] = constraints.getClientLocale().getDisplayName();
		strings[0] = String.valueOf(constraints.getCornerOffset());
		strings[1] = constraints.getCornerOffsetUnits();
		strings[20] = String.valueOf(constraints.getStreetOffset());
		strings[21] = constraints.getStreetOffsetUnits();
		strings[16] = String.valueOf(constraints.getMaxCandidates());
		strings[17] = String.valueOf(constraints.getMaxRanges());
		strings[18] = String.valueOf(constraints.getMaxRangeUnits());
		strings[15] = String.valueOf(constraints.isReturnCloseCandidatesOnly());
		strings[3] = String.valueOf(constraints.getGeocodeType());
		strings[4] = String.valueOf(constraints.isFallbackToGeographic());
		strings[5] = String.valueOf(constraints.isFallbackToPostal());
		strings[12] = String.valueOf(constraints.isMustMatchInput());
		strings[6] = String.valueOf(constraints.isMustMatchAddressNumber());
		strings[13] = String.valueOf(constraints.isMustMatchMainAddress());
		strings[7] = String.valueOf(constraints.isMustMatchArea1());
		strings[8] = String.valueOf(constraints.isMustMatchArea2());
		strings[9] = String.valueOf(constraints.isMustMatchArea3());
		strings[10] = String.valueOf(constraints.isMustMatchArea4());
		strings[14] = String.valueOf(constraints.isMustMatchPostalCode());
		strings[11] = String.valueOf(constraints.isMustMatchCountry());

		// Slot 22 is "true" only for a custom map that is non-null and non-empty. setStrings
		// ignores this slot, because custom values are read by setCustomStrings.
		HashMap tmp = constraints.getCustomValues();
		boolean bHasFields = false;
		if (tmp != null && !tmp.isEmpty())
			bHasFields = true;
		strings[22] = String.valueOf(bHasFields);
		
		strings[23] = String.valueOf(constraints.getUseAddressPointInterpolation());
		
		return strings;
	}
	
	/**
	 * Reads every slot of the getStrings layout except 22. Slots 0, 3, 16, 17, 18 and 20 must hold
	 * parseable numbers, or a NumberFormatException stops the update partway through.
	 */
	public void setStrings(IGeocodeConstraints constraints, String[] strings)
	{
		constraints.setClientCoordinateSystem(strings[19]);
		constraints.setClientLocale(CoreJNIUtils.createLocaleFromDisplayNameString(strings[2]));	
		constraints.setCornerOffset(Double.parseDouble(strings[0]));
		constraints.setCornerOffsetUnits(strings[1]);
		constraints.setStreetOffset(Double.parseDouble(strings[20]));
		constraints.setStreetOffsetUnits(strings[21]);
		constraints.setMaxCandidates(Integer.parseInt(strings[16]));
		constraints.setMaxRanges(Integer.parseInt(strings[17]));
		constraints.setMaxRangeUnits(Integer.parseInt(strings[18]));
		constraints.setReturnCloseCandidatesOnly(parseBool(strings[15]));
		constraints.setGeocodeType(Integer.parseInt(strings[3]));
		constraints.setFallbackToGeographic(parseBool(strings[4]));
		constraints.setFallbackToPostal(parseBool(strings[5]));
		constraints.setMustMatchInput(parseBool(strings[12]));
		constraints.setMustMatchAddressNumber(parseBool(strings[6]));
		constraints.setMustMatchMainAddress(parseBool(strings[13]));
		constraints.setMustMatchArea1(parseBool(strings[7]));
		constraints.setMustMatchArea2(parseBool(strings[8]));
		constraints.setMustMatchArea3(parseBool(strings[9]));
		constraints.setMustMatchArea4(parseBool(strings[10]));
		constraints.setMustMatchPostalCode(parseBool(strings[14]));
		constraints.setMustMatchCountry(parseBool(strings[11]));
		constraints.setUseAddressPointInterpolation(parseBool(strings[23]));
		
	}
	
	/**
	 * Clears the existing custom values first, then adds strings[0] pairs from the slots that
	 * follow via setCustomString; for example {"1","k","v"} leaves only k=v. An array shorter than
	 * 1 + 2 × count throws ArrayIndexOutOfBoundsException.
	 */
	public void setCustomStrings(IGeocodeConstraints constraints, String[] strings)
	{
		constraints.getCustomValues().clear();
		
		int realsize = Integer.parseInt(strings[0]);
		int j = 1;
		
		String key = null;
		String value = null;
		for (int i=0; i < realsize; i++)
		{
			key = strings[j];
			j++;
			value = strings[j];
			j++;
			
			constraints.setCustomString(key, value);
		}

	}
	
	/**
	 * Only a case-insensitive "true" gives true. Null, empty or any other text, including "1" or
	 * "yes", gives false, so a malformed flag never throws.
	 */
	protected boolean parseBool(String value)
	{
		if (value != null)
		{
			if ("true".equalsIgnoreCase(value))
				return true;
		}
		return false;
	}
}
