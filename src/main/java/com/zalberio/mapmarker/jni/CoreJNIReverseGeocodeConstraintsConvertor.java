/*
 * Moves reverse-geocode search limits between an IReverseGeocodeConstraints object and a five-slot
 * string array. The slots hold street offset, corner offset, their shared unit abbreviation, the
 * client locale display name and the maximum range units. createConstraints supplies a fresh
 * object, and setStrings fills one from the layout that getStrings writes.
 */
package com.zalberio.mapmarker.jni;

import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeConstraints;
import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

public class CoreJNIReverseGeocodeConstraintsConvertor implements
		IJNIReverseGeocodeConstraintsConvertor {


	public IReverseGeocodeConstraints createConstraints() {
		return new ReverseGeocodeConstraints();
	}

	public String[] getStrings(IReverseGeocodeConstraints constraints){
		
		
		String strings[] = new String[5];
		// Both offsets are read in the street offset's unit, so the single abbreviation in slot 2
		// describes both. The corner offset's own unit is never written.
		LinearUnit linearUnit = constraints.getStreetOffsetAsLength().getUnit();
		strings[1] = String.valueOf(constraints.getCornerOffsetAsLength().getValue(linearUnit));
		strings[0] = String.valueOf(constraints.getStreetOffsetAsLength().getValue(linearUnit));
		strings[2] = MidevConversionUtils.getCommonAbbreviation(linearUnit);
		strings[4] = String.valueOf(constraints.getMaxRangeUnits());
		// Locale.getDisplayName gives text such as "English (United States)", which is the form
		// createLocaleFromDisplayNameString parses back.
		strings[3] = constraints.getClientLocale().getDisplayName();
		return strings;
	
		}
		
		

	public void setStrings(IReverseGeocodeConstraints constraints,
			String[] strings) 
	{
		String localeDisplayName = strings[3];
		Double streetOffset = Double.parseDouble(strings[0]);
		Double cnrOffset = Double.parseDouble(strings[1]);
		// An empty unit slot means meters, and an unknown abbreviation also becomes METER. Slots 0
		// and 1 are parsed before any setter runs. Slot 4 is parsed last, so a non-numeric value
		// there throws after the locale and offsets are already set.
		String offsetUnit = StringUtilities.isEmpty( strings[2])?"m":strings[2];
		Length Streetdist = new Length(streetOffset, makeLinearUnit(offsetUnit));
		Length Cornerdist = new Length(cnrOffset, makeLinearUnit(offsetUnit));
		constraints.setClientLocale(CoreJNIUtils.createLocaleFromDisplayNameString(localeDisplayName));
		constraints.setCornerOffset(Cornerdist);
		constraints.setStreetOffset(Streetdist);
		constraints.setMaxRangeUnits(Integer.parseInt(strings[4]));
		
		
	}
	
	/**
	 * Uses the same exact, case-sensitive table as the location convertor's makeLinearUnit.
	 */
	private LinearUnit makeLinearUnit(String offsetUnit)
	{
		if (offsetUnit != null)
		{
			if (offsetUnit.equals("in"))
			{
				return LinearUnit.INCH;
			} else if (offsetUnit.equals("ft"))
			{
				return LinearUnit.FOOT; 
			} else if (offsetUnit.equals("yd"))
			{
				return LinearUnit.YARD;
			} else if (offsetUnit.equals("mi"))
			{
				return LinearUnit.MILE; 
			} else if (offsetUnit.equals("mm"))
			{
				return LinearUnit.MILLIMETER;
			} else if (offsetUnit.equals("cm"))
			{
				return LinearUnit.CENTIMETER; 
			} else if (offsetUnit.equals("m"))
			{
				return LinearUnit.METER;
			} else if (offsetUnit.equals("km"))
			{
				return LinearUnit.KILOMETER; 
			}	
		}			
		return LinearUnit.METER; 	
	}
	
}
