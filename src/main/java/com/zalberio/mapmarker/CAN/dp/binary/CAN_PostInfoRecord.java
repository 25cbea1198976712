package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.PostInfoRecord;

/**
 * Data record for binary postal code information data.
 */
public class CAN_PostInfoRecord extends PostInfoRecord
{
	/**
	 * Offset in the canp<prov>.mmj file to a short prefaced list
	 * of postal range data, or -1 if not set.
	 */
	protected int m_rangeFilePtr = -1;
  
	/**
	 * Census DA, or null if not available
	 */
	protected String m_censusDA;
 
	/**
	 * Census CMA, or null if not available
	 */
	protected String m_censusCMA;


	/**
	 * Census CSD, or null if not available
	 */
	protected String m_censusCSD;
  
	/**
	 * Census CT, or null if not available
	 */
	protected String m_censusCT;


	/**
	 * Set's the file pointer to a list of PostalRange data that should
	 * be read in the canp<prov>.mmj file.
	 */
	public void setRangeFilePtr(int ptr)
	{
		// Any negative value is treated as unset, matching the -1 default.
		m_rangeFilePtr = ptr;
	}	
 
	/**
	 * Retreives the file pointer to the postalrange data that should
	 * be read in the canp<prov>.mmj file.
	 */
	public int getRangeFilePtr()
	{
		return m_rangeFilePtr;
	}
  
	public void setCensusDA(String da)
	{
		m_censusDA = da;
	}
  
	public String getCensusDA()
	{
		return m_censusDA;
	}


	public void setCensusCMA(String cma)
	{
		m_censusCMA = cma;
	}

	public String getCensusCMA()
	{
		return m_censusCMA;
	}


	public void setCensusCSD(String csd)
	{
		m_censusCSD = csd;
	}

	public String getCensusCSD()
	{
		return m_censusCSD;
	}


	public void setCensusCT(String ct)
	{
		m_censusCT = ct;
	}

	public String getCensusCT()
	{
		return m_censusCT;
	}

}
