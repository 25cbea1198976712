/*
 * Range record that adds a position accuracy byte and a point id, both zero until set. It stores
 * its house-number bounds in upper case.
 */
package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;

/**
 *  CHE_MMJRangeRecord class
 *  Use to hold attributes for a range record 
 *
 */
public class CHE_MMJRangeRecord extends MMJRangeRecord  {
	/** position accuracy **/
	private byte	m_positionaccuracy = 0;

	/** point id */
	private long	m_PointID   = 0;
	
	public void setPositionAccuracy(byte positionAccuracy) {
		m_positionaccuracy = positionAccuracy;
	}
	
	public byte getPositionAccuracy() {
		return m_positionaccuracy;
	}
	
	public void setPointID(long pointID) {
		m_PointID = pointID;
	}
	
	public long getPointID() {
		return m_PointID;
	}
	
	@Override
	public void setFromHouse(String fromHouse) {
		// Upper-casing before the parent setter stores "12a" as "12A". Null passes through
		// unchanged.
		if (fromHouse != null) {
			fromHouse = fromHouse.toUpperCase();
		}
		super.setFromHouse(fromHouse);
	}
	
	@Override
	public void setToHouse(String toHouse) {
		if (toHouse != null) {
			toHouse = toHouse.toUpperCase();
		}
		super.setToHouse(toHouse);
	}

}
