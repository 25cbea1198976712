/*
 * Extends CandidateRangeUnit with a unique id and two match flags. The flags break ties in the
 * parent's ordering, so units whose unit type and then input suffix matched sort first.
 */
package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.CandidateRangeUnit;

public class NZL_CandidateRangeUnit extends CandidateRangeUnit
{
	private int m_uniqueId;
	private boolean	m_UnitTypeMatched;
	private boolean m_InputSuffixMatched;

	public int getUniqueId()
	{
		return m_uniqueId;
	}

	public void setUniqueId(int uniqueId)
	{
		this.m_uniqueId = uniqueId;
	}

	// On a tie, prefer units whose unit type and then input suffix matched.
	@Override
	public int compareTo(Object o)
	{
		// The parent order decides first. The flags are consulted only when the parent returns 0,
		// and the unique id plays no part in the ordering.
		int val = super.compareTo(o);

		// checking unit matches
		NZL_CandidateRangeUnit unit = (NZL_CandidateRangeUnit) o;
		boolean hasFirstUnitTypeMatched = this.hasUnitTypeMatched();
		boolean hasSecondUnitTypeMatched = unit.hasUnitTypeMatched();
		boolean hasFirstInputSuffixMatched = this.has_InputSuffixMatched();
		boolean hasSecondInputSuffixMatched = unit.has_InputSuffixMatched();

		// Unit type outranks input suffix. For example, if this unit has a matched type and the
		// other does not, the result is -1 and this unit sorts ahead. If both flags agree on both
		// units, 0 is returned.
		if(val == 0)
		{
			if(!hasFirstUnitTypeMatched && hasSecondUnitTypeMatched)
			{
				return 1;
			} // end if

			if(hasFirstUnitTypeMatched && !hasSecondUnitTypeMatched)
			{
				return -1;
			} // end if

			if(!hasFirstInputSuffixMatched && hasSecondInputSuffixMatched)
			{
				return 1;
			} // end if

			if(hasFirstInputSuffixMatched && !hasSecondInputSuffixMatched)
			{
				return -1;
			} // end if    		
		} // end if
		
		return val;
	} // end of compareTo

	public void setUnitTypeMatched(boolean flag)
	{
		this.m_UnitTypeMatched = flag;
	}

	public boolean hasUnitTypeMatched()
	{
		return this.m_UnitTypeMatched;
	}

	public void setInputSuffixMatched(boolean flag)
	{
		this.m_InputSuffixMatched = flag;
	}

	public boolean has_InputSuffixMatched()
	{
		return this.m_InputSuffixMatched;
	}
}
