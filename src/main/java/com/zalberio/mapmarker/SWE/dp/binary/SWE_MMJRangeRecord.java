/*
 * A range record with two extra flags, artificial range and counts as a single artificial house,
 * plus a constructor that converts a base MMJRangeRecord into this type. SWE_MMJSegmentRecord
 * reads isArtificialRange to treat a segment's ranges as already sorted. isValid adds one suffix
 * rule on top of the base validation.
 */
package com.zalberio.mapmarker.SWE.dp.binary;

import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

public class SWE_MMJRangeRecord extends MMJRangeRecord
{
	private boolean isArtificialRange = false;
	private boolean countsAsSingleArtificialHouse = false;
	
	public SWE_MMJRangeRecord()
	{}
	
	/**
	 * The constructor copies the base state first, then sets each listed field explicitly. House
	 * numbers are rebuilt from their combined address number text.
	 */
	public SWE_MMJRangeRecord(MMJRangeRecord swe)
	{
		this.copy(swe);
		this.setPlaceName(swe.getPlaceName());
		this.setIntermediateDataRecordArray(swe.getIntermediateDataRecordArray());
		this.setIsPointRange(swe.isPointRange());
		this.setOddEven(swe.getOddEven());
		if(swe.isLeft())
			this.setLeft();
		else
			this.setRight();
		this.setPoint(swe.getPoint());
		this.setPointRangeLocationPrecision(swe.getPointRangeLocationPrecision());
		if (swe.hasAdditionalFields())
		{
			// Entries go into a new map so this record does not share the source's map object.
			HashMap<String, String> addFlds = new HashMap<String, String>();
			
			//Multiple values so must go one by one
			Iterator<String> it = swe.getAdditionalFields().keySet().iterator();
			while(it.hasNext())
			{
				String key = it.next();
				addFlds.put(key, swe.getAdditionalFields().get(key));	
			}
			this.setAdditionalFields(addFlds);
		}
		ParsedNumber number = swe.getFromHouse();
		// A null from or to house is skipped, leaving that end of this record unset.
		if(number != null)
			this.setFromHouse(number.getCombinedAddressNumber());
		
		number = swe.getToHouse();
		if(number != null)
			this.setToHouse(number.getCombinedAddressNumber());
	}
	
	public boolean isArtificialRange()
	{
		return isArtificialRange;
	}
	
	public void setIsArtificialRange(boolean bArtificial)
	{
		this.isArtificialRange = bArtificial;
	}
	
	@Override
	public boolean isValid()
	{
		// For example, 12A–14B fails because both ends have suffixes and both the numbers and the
		// suffixes differ. 12A–12B passes because the number is the same, and 12A–14A passes
		// because the suffix is the same.
		boolean bValid = super.isValid();
		
		// a range with suffixes on both ends must not span different numbers with different suffixes
		if (bValid)
			if(this.getFromHouse().hasAddressSuffix() && this.getToHouse().hasAddressSuffix())
				if ((this.getFromHouse().getAddressNumber() != this.getToHouse().getAddressNumber()) && (!StringUtils.equals(this.getFromHouse().getAddressSuffix(),this.getToHouse().getAddressSuffix())))
					bValid = false;
				
		return bValid;
	}

	public boolean isCountsAsSingleArtificialHouse() {
		return countsAsSingleArtificialHouse;
	}

	public void setCountsAsSingleArtificialHouse(
			boolean countsAsSingleArtificialHouse) {
		this.countsAsSingleArtificialHouse = countsAsSingleArtificialHouse;
	}
}
