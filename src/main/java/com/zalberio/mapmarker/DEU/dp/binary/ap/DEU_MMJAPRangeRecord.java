/*
 * Extends a range record with a position-accuracy byte and a point id, both zero until set. It
 * also upper-cases the house-number bounds before handing them to the parent setters.
 */
package com.zalberio.mapmarker.DEU.dp.binary.ap;

import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;

/**
 * A range record that contains additional attributes required by
 * animated pins street files
 */

public class DEU_MMJAPRangeRecord extends  MMJRangeRecord
{
	private byte m_positionaccuracy = 0;
	private long m_PointID = 0;

	public void setPositionAccuracy(byte positionAccuracy)
	{
		m_positionaccuracy = positionAccuracy;
	}
	public byte getPositionAccuracy()
	{
		return m_positionaccuracy;
	}
	public void setPointID( long pointID )
	{
		m_PointID = pointID;
	}
	public long getPointID()
	{
		return m_PointID ;
	}
	
	public void setFromHouse(String fromHouse) 
	{
		if ( fromHouse!=null )
		{
			// Null passes through unchanged; upper-casing uses the default locale, so "12a" is
			// stored as "12A".
			fromHouse = fromHouse.toUpperCase();
		}
		super.setFromHouse(fromHouse);
	}
	public void setToHouse(String toHouse) 
	{
		if ( toHouse!=null )
		{
			toHouse = toHouse.toUpperCase();
		}
		super.setToHouse(toHouse); 
	}
	
}
