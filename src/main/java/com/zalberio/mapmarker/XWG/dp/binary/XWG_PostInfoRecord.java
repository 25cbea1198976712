/*
 * Post-info record extended with a country code and alternate countries;
 * XWG_PostInfoPreLoadedDataHelper fills both, and the fetcher copies them into candidates.
 */
package com.zalberio.mapmarker.XWG.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.PostInfoRecord;

public class XWG_PostInfoRecord extends PostInfoRecord
{
    private String m_country;
    private String[] m_alternateCountryArray;

    public XWG_PostInfoRecord()
    {
    }

    public String getCountry()
    {
        return m_country;
    }

    public void setCountry(String country)
    {
        m_country = country;
    }
    
    public void setAlternateCountryArray(String[] alternates)
    {
    	// The array is kept by reference, not copied.
    	m_alternateCountryArray = alternates;
    }
    
    public String[] getAlternateCountryArray()
    {
    	return m_alternateCountryArray;
    }
    
}
