package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;

/**
 * Canada specific MMJRangeRecord
 */
public class CAN_MMJRangeRecord extends MMJRangeRecord
{
	/**
	 * Lesser-Dwelling Unit 
	 */
	protected String m_ldu = null;

	
    /**
     * Returns the LDU.
     * @return String
     */
	public String getLDU()
	{
		return m_ldu;
	}
	
	/**
	 * Sets the LDU value for this Range Record. The set value
	 * may be null to unset the LDU value.
	 * @param ldu String
	 */
	public void setLDU(String ldu)
	{
		m_ldu = ldu;
	}

	/**
	 * Reverses the House ranges.  Reverses the From and the To.
	 * Reverses the Parity (Left to Right) and Right to Left sides.
	 */
	public void reverse()
	{
		// Flips the side flag and swaps the from and to houses. For example, left 10 to 2 becomes
		// right 2 to 10. The LDU is left unchanged.
		m_leftSide = !m_leftSide;
		ParsedNumber temp = m_fromHouse;
		m_fromHouse = m_toHouse;
		m_toHouse = temp;
	}

}
