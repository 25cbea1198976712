/*
 * Stores an LDU postcode and a pbkey for one range unit; CAN_Range reports this LDU in place of
 * its own when this unit is the matched one and the LDU is non-empty.
 */
package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.CandidateRangeUnit;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.RangeUnit;

public class CAN_RangeUnit extends RangeUnit {
	private String m_LDU;
	private String pbkey;

	
	public void setLDU(String LDU)
	{
		m_LDU = LDU;
	}

	public String getLDU()
	{
		return(m_LDU);
	}
	public String getPbkey()
	{
		return pbkey;
	}

	public void setPbkey(String pbkey)
	{
		this.pbkey = pbkey;
	}
	
	@Override
	public CandidateRangeUnit toCandidateRangeUnit(final ParsedNumber parsedNumber)
    {
        final CandidateRangeUnit candidateRangeUnit = super.toCandidateRangeUnit(parsedNumber);
        // A null LDU keeps whatever second postal code the base conversion produced.
        if (m_LDU != null)
        {
        	candidateRangeUnit.setPostalCode2(m_LDU);
        }
        return candidateRangeUnit;
    }
}
