package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;

/**
 * Range record that also carries a position accuracy and a point ID.
 */
public class DEU_MMJRangeRecord extends MMJRangeRecord {
	/**
	 * Both fields default to 0 until set.
	 */
	private byte m_positionaccuracy = 0;

	/**
	 * Point ID of the range.
	 */
	private long m_PointID = 0;

	public DEU_MMJRangeRecord() {
	}

	public void setPositionAccuracy(final byte positionAccuracy) {
		m_positionaccuracy = positionAccuracy;
	}

	public byte getPositionAccuracy() {
		return m_positionaccuracy;
	}

	public void setPointID(final long pointID) {
		m_PointID = pointID;
	}

	public long getPointID() {
		return m_PointID;
	}

	/**
	 * Override to always uppercase the fromhouse
	 *
	 * @param fromHouse
	 * @see com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord#setFromHouse(java.lang.String)
	 */
	@Override
	public void setFromHouse(String fromHouse) {
		// Stored ranges are upper case, so house suffixes such as "12a" compare
		// case-insensitively; null passes through unchanged.
		if (fromHouse != null) fromHouse = fromHouse.toUpperCase();
		super.setFromHouse(fromHouse);
	}

	/**
	 * Override to always uppercase the tohouse
	 *
	 * @param toHouse
	 * @see com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord#setToHouse(java.lang.String)
	 */
	@Override
	public void setToHouse(String toHouse) {
		if (toHouse != null) toHouse = toHouse.toUpperCase();
		super.setToHouse(toHouse);
	}
} // e-o-DEU_MMJRangeRecord
