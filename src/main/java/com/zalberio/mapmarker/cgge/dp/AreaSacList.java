/*
 * Holds one area's field type, area code and SAC codes, with a comparator that orders such records
 * by ascending area code.
 */
package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.address.FieldType;

import java.util.Comparator;

/**
 *	This class is used to store SAC information
 *	about a particular area.
 *
  */
public final class AreaSacList
{
	private FieldType m_areaType;
	private int m_areaCode;
	/**
	 * Stays null until setSacs is called, since the constructor sets only type and code.
	 */
	private int[] m_sacs;
	
	public AreaSacList(FieldType areaType, int areaCode)
	{
		m_areaType = areaType;
		m_areaCode = areaCode;
	}

	public final int getAreaCode()
	{
		return m_areaCode;
	}

	public final FieldType getAreaType()
	{
		return m_areaType;
	}

	/**
	 * Returns the stored array itself, so a caller's changes to it show in this object.
	 */
	public final int[] getSacs()
	{
		return m_sacs;
	}

	public final void setAreaCode(int areaCode)
	{
		m_areaCode = areaCode;
	}

	public final void setAreaType(FieldType areaType)
	{
		m_areaType = areaType;
	}

	public final void setSacs(int[] sacs)
	{
		m_sacs = sacs;
	}
	
	protected static Comparator<AreaSacList> getAreaCodeComparator()
	{
		return new AreaCodeComparator();
	}
	
	private static class AreaCodeComparator implements Comparator<AreaSacList>
	{
		@Override
		public int compare(AreaSacList a1, AreaSacList a2)
		{
			// Negative when a1 has the lower code, e.g. codes 3 and 7 give -4, placing 3 first.
			return a1.m_areaCode - a2.m_areaCode;
		}
	}
}
