/*
 * Wraps one number range for scoring and builds an InternalScoringUnit for each of the range's
 * units. The range's number bounds, odd/even indicator, side, reverse-geocoded number and
 * additional-field offset are all read from the wrapped InternalRangeAddress. A matched unit is
 * taken only from the first position of the unit array.
 */
package com.zalberio.mapmarker.cgge.address;

import java.util.List;

/************************************************************************************************************
 * 
 * Comment: 		Present a single numbered address range
 * 
 ***********************************************************************************************************/

public class InternalScoringRange extends ScoringItem
{
	private InternalScoringUnit[] m_units;
	private InternalRangeAddress m_range;
	// set when a matching unit is found in this range
	private boolean hasMatchingUnit;
	
	public InternalScoringRange(InternalRangeAddress range)
	{
		// copy the basic Address fields
		copy(range);
			
		// keep a reference to the internal address
		setInternalAddress(range);
		m_range = range;
			
		List<InternalUnitAddress> internalUnitList = range.getUnits();
		// A null unit list is treated like an empty one; m_units then stays null and getUnitCount
		// reports 0.
		int unitCount = (internalUnitList == null) ? 0 : internalUnitList.size();

		if (unitCount > 0)
		{
			m_units = new InternalScoringUnit[unitCount];		

			for(int i = 0; i < unitCount; i++)
			{
				m_units[i] = new InternalScoringUnit(internalUnitList.get(i));	
			}
		}
	}
	
	public InternalScoringUnit getMatchedUnit()
	{
		// Only the first unit is checked for a close match; null is returned when there are no
		// units or when that unit is not one.
		if (getUnitCount() > 0)
		{
			if (m_units[0].isCloseMatch() == true)
			{
				return m_units[0];
			}
		}
		
		return null;
	}
	
	public InternalScoringUnit[] getUnits()
	{
		return m_units;
	}
	
	public void setUnits(InternalScoringUnit[] units)
    {
		m_units = units;
	}
	
	public InternalRangeAddress getRange()
	{
		return (InternalRangeAddress)getInternalAddress();
	}

	public int getUnitCount()
	{
		// A null array counts as zero units, which keeps getUnitAt and getMatchedUnit from
		// touching m_units in that case.
		return (m_units == null) ? 0 : m_units.length;
	}
	
	public InternalScoringUnit getUnitAt(int ndx)
	{
		if (ndx < 0 || ndx >= getUnitCount())
		{
			throw new IndexOutOfBoundsException("Unit count is " + getUnitCount());
		}
		
		return m_units[ndx];
	}
	
	public AddressNumber getFrom()
	{
		InternalRangeAddress range = getRange();
		
		return (range != null) ? range.getFrom() : null;
	}
	
	public AddressNumber getTo()
	{
		InternalRangeAddress range = getRange();
		
		return (range != null) ? range.getTo() : null;
	}
	
	public int getOddEvenIndicator()
	{
		InternalRangeAddress range = getRange();
		
		// Reads the range's m_oddEvenType field directly; 0 is returned when no range is set.
		return (range != null) ? range.m_oddEvenType : 0;
	}

	public int getRangeSide()
	{
		InternalRangeAddress range = getRange();
		
		return (range != null) ? range.getRangeSide() : 0;
	}
	
	public long getAdditionalFieldsOffset()
	{
		long offset = -1;
		
		// m_range is set in the constructor; -1 is returned when there are no additional fields.
		if (null != m_range)
		{
			AdditionalFields addFields = m_range.getAdditionalFields();
		
			if ( null != addFields )
			{
				offset = addFields.getOffset(); 
			}
		}	
		
		return offset;
	}
	
	public int getReverseGeocodingAddressNumber()
	{
		InternalRangeAddress range = getRange();
		
		return range.getReverseGeocdedNumber();
	}

	/**
	 * @return the hasMatchingUnit
	 */
	public boolean hasMatchingUnit() {
		return hasMatchingUnit;
	}

	/**
	 * @param hasMatchingUnit the hasMatchingUnit to set
	 */
	public void setHasMatchingUnit(boolean hasMatchingUnit) {
		this.hasMatchingUnit = hasMatchingUnit;
	}

}
