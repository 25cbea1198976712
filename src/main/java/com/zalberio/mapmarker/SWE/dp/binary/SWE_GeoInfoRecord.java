/*
 * Extends the geographic info record with four alternate area name arrays, which the preloaded
 * data helper writes to blobs and reads back. Each setter stores the array reference it is given,
 * and each getter returns that same reference, so the caller and the record share one array.
 */
package com.zalberio.mapmarker.SWE.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;

public class SWE_GeoInfoRecord extends GeoInfoRecord
{
	private String[] m_altAreaName1Array, m_altAreaName2Array, m_altAreaName3Array, m_altAreaName4Array;

	public String[] getAltAreaName1Array()
	{
		return m_altAreaName1Array;
	}

	public void setAltAreaName1Array(String[] altAreaName1Array)
	{
		this.m_altAreaName1Array = altAreaName1Array;
	}

	public String[] getAltAreaName2Array()
	{
		return m_altAreaName2Array;
	}

	public void setAltAreaName2Array(String[] alternates)
	{
		this.m_altAreaName2Array = alternates;
	}

	public String[] getAltAreaName3Array()
	{
		return m_altAreaName3Array;
	}

	public void setAltAreaName3Array(String[] alternates)
	{
		this.m_altAreaName3Array = alternates;
	}

	public String[] getAltAreaName4Array()
	{
		return m_altAreaName4Array;
	}

	public void setAltAreaName4Array(String[] alternates)
	{
		this.m_altAreaName4Array = alternates;
	}
}
