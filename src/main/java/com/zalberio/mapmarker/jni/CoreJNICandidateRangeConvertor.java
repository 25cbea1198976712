/*
 * Flattens a CandidateRange into a 16-slot String array for the native side. Its range units and
 * additional fields are handed out separately so they can go through their own convertors.
 */
package com.zalberio.mapmarker.jni;

import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.CandidateRangeUnit;

import java.util.Map;

public class CoreJNICandidateRangeConvertor implements IJNICandidateRangeConvertor
{
	public Map getAdditionalFields(CandidateRange range)
	{
		return range.getAdditionalFields();
	}
	
	/**
	 * Sizes the array from the returned count, which getStrings writes to slot 10, not from the
	 * found count in slot 9.
	 */
	public CandidateRangeUnit[] getRangeUnits(CandidateRange range)
	{
		int sz = range.getNumberOfRangeUnitsReturned();
		CandidateRangeUnit[] units = new CandidateRangeUnit[sz];
		
		for (int i = 0; i < sz; i++)
		{
			units[i] = range.getRangeUnitAt(i);
		}
		return units;
	}
	
	/**
	 * Returns this CandidateRange as a String[]. 
	 * Each field is stored at a fixed index expected by the native side.
	 * @return range strings
	 */
	public String[] getStrings(CandidateRange range)
	{
		// Indices 0-3 hold the area names and 4 the additional-fields flag. 5-7 hold the high
		// address, the left/right indicator and the low address. 8-12 hold the counts, the
		// odd/even indicator and the offset, 13 the place name and 14-15 the postal codes.
		String[] strings = new String[16];
		strings[0] = range.getAreaName1();			
		strings[1] = range.getAreaName2();
		strings[2] = range.getAreaName3();			
		strings[3] = range.getAreaName4();			
		
		strings[14] = range.getPostalCode1();		
		strings[15] = range.getPostalCode2();	
		
		strings[13] = range.getPlaceName();		
		
		strings[5] = range.getHighAddress();		
		
		strings[7] = range.getLowAddress();
		
		strings[6] = String.valueOf(range.getLeftRightIndicator());	
		
		strings[8] = String.valueOf(range.getNumberOfAddresses());		
		
		strings[9] = String.valueOf(range.getNumberOfCandidateRangeUnitsFound());	
		
		strings[10] = String.valueOf(range.getNumberOfRangeUnitsReturned());	
		
		strings[11] = String.valueOf(range.getOddEvenIndicator());		
		
		strings[12] = String.valueOf(range.getOffset());			
		
		strings[4] = String.valueOf(range.hasAdditionalFields());	
		
		return strings;
	}
}
