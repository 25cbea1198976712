/*
 * Adds apartment-style unit accessors and offset scoring to CandidateRangeUnit. computeOffset
 * parses the low and high unit numbers once, then sets offset 0 for an in-range input, the query
 * distance from the range for other non-empty input, or the low unit's address number when there
 * is no input, and finally records the unit count. The parsed values and range are cached, so unit
 * numbers must be set before the first call.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.CandidateRangeUnit;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.ParsedRange;
import com.zalberio.mapmarker.common.ParsedRangeScore;

public class USA_UserCandidateRangeUnit extends CandidateRangeUnit
{

	private ParsedRange     m_parsedRange;
	private ParsedNumber    m_parsedLow;
	private ParsedNumber    m_parsedHigh;

	public USA_UserCandidateRangeUnit()
	{
		super();
	}
	
	public USA_UserCandidateRangeUnit(CandidateRangeUnit inUnit)
	{
		copy(inUnit);
	}
	
	public String getLowUnit()
	{
		return getLowUnitNumber();
	}

	public String getHighUnit()
	{
		return getHighUnitNumber();
	}

	public String getFirm()
	{
		// Returns null when the unit has no range-unit address.
		if (getRangeUnitAddress()!=null)
			return getRangeUnitAddress().getPlaceName();
		else
			return null;
	}
	
	public String getZip4()
	{
		if (getRangeUnitAddress()!=null)
			return getRangeUnitAddress().getPostCode2();
		else
			return null;
	}

	void computeOffset(ParsedNumber  inputUnitNumber)
	{
		if ( m_parsedLow==null)
			m_parsedLow=new ParsedNumber(getLowUnit());

		if ( m_parsedHigh==null)
			m_parsedHigh=new ParsedNumber(getHighUnit());

		if(inputUnitNumber != null && isUnitInRange(inputUnitNumber))
		{
			setOffset(0);
		}
		else
		if(inputUnitNumber != null && !inputUnitNumber.isEmpty())
		{
			setOffset(computeOffsetFromRangeUnit(inputUnitNumber));
		}
		else
			setOffset(m_parsedLow.getAddressNumber());
		
		setUnitCount(getNumberOfUnits());
	}
	
	private boolean isUnitInRange(ParsedNumber unitNumber)
	{
		if(m_parsedRange == null)
			m_parsedRange = new ParsedRange(m_parsedLow,m_parsedHigh);

		ParsedRangeScore score=m_parsedRange.scoreQueryNumber(unitNumber);

		// A swapped-prefix score is rejected here, but for non-empty input
		// computeOffsetFromRangeUnit still accepts it as in range with offset 0.
		if(score.isInRange() && !score.isCheckSwappedPrefix())
		{
			setOffset(0);
			return true;
		}

		return false;

	}
	
	private long computeOffsetFromRangeUnit(ParsedNumber inputUnit)
	{
		if(m_parsedRange == null)
			m_parsedRange = new ParsedRange(m_parsedLow,m_parsedHigh);

		ParsedRangeScore score=m_parsedRange.scoreQueryNumber(inputUnit);

		if(score.isInRange())
		{
			setOffset(0);
			return 0;
		}

		long offset = m_parsedRange.computeQueryDistance(inputUnit);
		setOffset(offset);

		return offset;

	}
	/**
	 * Returns 1 when either end is missing or both ends are equal, otherwise the step-1 difference
	 * from low to high plus one.
	 */
	private long getNumberOfUnits()
	{
		ParsedNumber low = m_parsedLow;
		ParsedNumber high = m_parsedHigh;
		if(high == null || low == null)
			return 1;

		if(high.equals(low))
			return 1;

		return low.computeDifference(high, 1) + 1;

	}
}
