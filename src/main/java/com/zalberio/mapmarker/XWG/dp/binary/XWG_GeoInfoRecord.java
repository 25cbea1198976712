/*
 * Holds a geo-info record's XWG fields: country, alternate country and area-name arrays, postcode,
 * city rank and a record ID. All members are plain getters and setters, and the arrays are stored
 * and returned as given. XWG_GeoInfoPreLoadedDataHelper fills the fields from dictionary items.
 * The record ID is not read from the dictionary; the fetcher's data access sets it to the record's
 * file offset.
 */
package com.zalberio.mapmarker.XWG.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;

/**
 * A XWG specific geo-info record.
 */
public class XWG_GeoInfoRecord extends GeoInfoRecord
{

    private String m_country;
    private String[] m_alternateCountryArray;

    private String[] m_altAreaName1Array;
    private String[] m_altAreaName2Array;
    private String[] m_altAreaName3Array;
    private String[] m_altAreaName4Array;

    /**
     * Starts at zero; makeGeoInfoCandidate also forces zero when area name 3 is null.
     */
    private byte m_CityRank = 0;


    // non-persistent crumb
    private long recordID;

    public String[] getAltAreaName1Array()
    {
        return m_altAreaName1Array;
    }

    public void setAltAreaName1Array(String[] altAreaName1Array)
    {
        m_altAreaName1Array = altAreaName1Array;
    }

    public String[] getAltAreaName2Array()
    {
        return m_altAreaName2Array;
    }

    public void setAltAreaName2Array(String[] alternates)
    {
        m_altAreaName2Array = alternates;
    }

    public String[] getAltAreaName3Array()
    {
        return m_altAreaName3Array;
    }

    public void setAltAreaName3Array(String[] alternates)
    {
        m_altAreaName3Array = alternates;
    }

    public String[] getAltAreaName4Array()
    {
        return m_altAreaName4Array;
    }

    public void setAltAreaName4Array(String[] alternates)
    {
        m_altAreaName4Array = alternates;
    }

    /**
     * Kept in this class's own field; the helper sets it to a digit string padded to at least five
     * digits.
     */
    private String m_postCode;
    @Override
    public String getPostCode()
    {
        return m_postCode;
    }

    @Override
    public void setPostCode(String postCode)
    {
        m_postCode = postCode;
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
        m_alternateCountryArray = alternates;
    }

    public String[] getAlternateCountryArray()
    {
        return m_alternateCountryArray;
    }

    public void setCityRank(byte cityRank)
    {
        m_CityRank = cityRank;
    }

    public byte getCityRank()
    {
        return m_CityRank;
    }

    public long getRecordID()
    {
        return recordID;
    }

    /**
     * Set after loading from the offset the record was read at; it is not part of the stored data.
     */
    public void setRecordID(long recordID)
    {
        this.recordID = recordID;
    }
}
