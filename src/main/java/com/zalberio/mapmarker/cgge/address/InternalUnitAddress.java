/*
 * A unit-level address that orders units by their UnitInfo and then by the inherited field
 * comparison, and tests whether two units are the same through that ordering.
 */
package com.zalberio.mapmarker.cgge.address;

import java.util.Comparator;

public class InternalUnitAddress extends InternalAddress implements Comparator<InternalUnitAddress>
{
	// masks to indicate what info is contained in the Address byte stream
	private static final int HAS_SUB_WORDS = 0x01;
	private static final int HAS_SUB_UNITINFO = 0x02;
	private static final int HAS_SUB_FIRMLIST = 0x04;
	private static final int HAS_SUB_ADDITIONALFIELDS = 0x40;
	
	private UnitInfo m_unitInfo;
	  
	public InternalUnitAddress()
	{
		m_unitInfo = null;	
	}
	
	public int compare(InternalUnitAddress u1, InternalUnitAddress u2)
	{
		// check on unit info
		if (u1.m_unitInfo != null && u2.m_unitInfo != null)
		{
			// UnitInfo's own comparison decides first; equal unit info falls back to
			// compareFields.
			int comp = u1.m_unitInfo.compare(u1.m_unitInfo, u2.m_unitInfo);
			
			return (comp == 0) ? u1.compareFields(u2) : comp;
		}
		
		// A result of 0 is possible only when both units carry unit info. If just u1 has it, u1
		// sorts after; in every other case, including both missing it, -1 is returned, so
		// isSameUnit is false for two units without unit info.
		if (u1.m_unitInfo != null) return 1;
		
		return -1;
	}
	
	public boolean isSameUnit(InternalUnitAddress unit)
	{
		return compare(this, unit) == 0;
	}
	
	public UnitInfo getUnitInfo()
	{
		return m_unitInfo;
	}
	
	public void setUnitInfo(UnitInfo info)
	{
		m_unitInfo = info;
	}
}
