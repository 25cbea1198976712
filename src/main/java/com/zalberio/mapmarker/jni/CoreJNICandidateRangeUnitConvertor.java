package com.zalberio.mapmarker.jni;

import com.zalberio.mapmarker.CandidateRangeUnit;

import java.util.Map;

public class CoreJNICandidateRangeUnitConvertor implements IJNICandidateRangeUnitConvertor
{
	public Map getAdditionalFields(CandidateRangeUnit unit)
	{
		return unit.getAdditionalFields();
	}
	
	/**
	 * Returns this CandidateRangeUnit as a String[]. Each field is stored at a fixed
	 * index expected by the native side.
	 * @return unit strings
	 */
	public String[] getStrings(CandidateRangeUnit unit)
	{
		// The additional-fields flag is at index 4, in the same spot as in the CandidateRange
		// layout. Slots 0-3 are area names.
		String[] strings = new String[11];
		
		strings[0] = unit.getAreaName1();
		strings[1] = unit.getAreaName2();
		strings[2] = unit.getAreaName3();
		strings[3] = unit.getAreaName4();
		
		strings[9] = unit.getPostalCode1();
		strings[10] = unit.getPostalCode2();
		
		strings[8] = unit.getPlaceName();
		
		strings[7] = unit.getUnitType();
		
		strings[5] = unit.getHighUnitNumber();
		
		strings[6] = unit.getLowUnitNumber();
		
		strings[4] = String.valueOf(unit.hasAdditionalFields());

		return strings;
	}
}
