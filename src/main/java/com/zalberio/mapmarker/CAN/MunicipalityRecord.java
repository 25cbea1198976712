/*
 * Holds one municipality: its province, its plain and accented names, a station count and an
 * optional list of alternate items. toString renders these fields line by line.
 */
package com.zalberio.mapmarker.CAN;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public class MunicipalityRecord
{
	public MunicipalityRecord(String province, String municipality, String withAccents)
	{
		this();
		
		m_province = province;
		m_municipality = municipality;
		m_withAccents = withAccents;
	}

	/**
	 * Leaves every field null and the station count at -1; subclasses can then fill in the
	 * province through the protected setProvince.
	 */
	protected MunicipalityRecord()
	{
	}
	
	protected void setProvince(String province)
	{
		m_province = province;
	}
	
	public String getProvince()
	{
		return m_province;
	}
	
	public void setMunicipality(String municipality)
	{
		m_municipality = municipality;
	}
	
	public String getMunicipality()
	{
		return m_municipality;
	}
	
	public void setMunicipalityWithAccents(String withAccents)
	{
		m_withAccents = withAccents;
	}
	
	public String getMunicipalityWithAccents()
	{
		return m_withAccents;
	}
	
	/**
	 * The list is created on the first add, so getAlternates returns null until then and the live
	 * list afterwards; duplicates are kept in insertion order.
	 */
	public void addAlternate(AlternateItem item)
	{
		if (m_alternates == null)
			m_alternates = new LinkedList();
			
		m_alternates.add(item);		
	}
	
	public Collection getAlternates()
	{
		return m_alternates;
	}
	
	public void setStationCount(int stationCount)
	{
		m_stationCount = stationCount;
	}
	
	public int getStationCount()
	{
		return m_stationCount;
	}
	
	/**
	 * Null fields print as "null". Each alternate is appended using its own toString with no
	 * separator added between items, so any line breaks must come from the items themselves.
	 */
	public String toString()
	{
		String lineSeparator = System.getProperty("line.separator");
		StringBuffer buffer = new StringBuffer();

		buffer.append("province: ");
		buffer.append(getProvince());
		buffer.append(lineSeparator);

		buffer.append("municipality: ");
		buffer.append(getMunicipality());
		buffer.append(lineSeparator);

		buffer.append("accented municipality: ");
		buffer.append(getMunicipalityWithAccents());
		buffer.append(lineSeparator);
		
		buffer.append("StationCount: ");
		buffer.append(getStationCount());		
		buffer.append(lineSeparator);
		
		Collection alternates = getAlternates();
		
		if (alternates != null && !alternates.isEmpty())
		{
			buffer.append("alternates:");
			buffer.append(lineSeparator);

			Iterator iterator = alternates.iterator();
			
			while (iterator.hasNext())
			{
				buffer.append(iterator.next().toString());
			}
		}
		else
		{
			buffer.append("no alternates");
			buffer.append(lineSeparator);			
		}
		
		return buffer.toString();
	}
	
	private String m_province;
	private String m_municipality;
	private String m_withAccents;
	private Collection m_alternates;
	/**
	 * Keeps -1 until setStationCount is called.
	 */
	private int         m_stationCount = -1;
}
