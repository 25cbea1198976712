/*
 * Holds one post office entry, a post code, area names 1 and 3 and a location, with field-based
 * equality, hashing and a multi-line text form.
 */
package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.midev.geometry.DirectPosition;

public class AUS_PostOfficeRecord
{
    private String m_postCode;
    private String m_areaName1;
    private String m_areaName3;
    private DirectPosition m_location;

    public AUS_PostOfficeRecord()
    {
    }

    /**
     * The strings are shared, being immutable, while the location is passed to the DirectPosition
     * constructor to build a separate position object.
     */
    public AUS_PostOfficeRecord(AUS_PostOfficeRecord record)
    {
        m_postCode = record.getPostCode();
        m_areaName1 = record.getAreaName1();
        m_areaName3 = record.getAreaName3();
        m_location = new DirectPosition(record.getLocation());
    }

    public void setPostCode(String postCode)
    {
        m_postCode = postCode;
    }

    public String getPostCode()
    {
        return m_postCode;
    }

    public void setAreaName1(String areaName1)
    {
        m_areaName1 = areaName1;
    }

    public String getAreaName1()
    {
        return m_areaName1;
    }

    public void setAreaName3(String areaName3)
    {
        m_areaName3 = areaName3;
    }

    public String getAreaName3()
    {
        return m_areaName3;
    }

    public void setLocation(DirectPosition location)
    {
        m_location = location;
    }

    public DirectPosition getLocation()
    {
        return m_location;
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Comparing runtime classes means an AUS_PostOfficeDataItem never equals a plain
        // AUS_PostOfficeRecord, even when every field matches.
        if (o == null || getClass() != o.getClass()) return false;

        final AUS_PostOfficeRecord that = (AUS_PostOfficeRecord) o;

        // Each field is compared null-safely: two nulls match, a null against a value does not.
        if (m_areaName1 != null ? !m_areaName1.equals(that.m_areaName1) : that.m_areaName1 != null) return false;
        if (m_areaName3 != null ? !m_areaName3.equals(that.m_areaName3) : that.m_areaName3 != null) return false;
        if (m_location != null ? !m_location.equals(that.m_location) : that.m_location != null) return false;
        if (m_postCode != null ? !m_postCode.equals(that.m_postCode) : that.m_postCode != null) return false;

        return true;
    }

    public int hashCode()
    {
        int result;
        // Combines the same four fields as equals with the multiplier 31, so equal records always
        // hash alike; null fields contribute 0.
        result = (m_postCode != null ? m_postCode.hashCode() : 0);
        result = 31 * result + (m_areaName1 != null ? m_areaName1.hashCode() : 0);
        result = 31 * result + (m_areaName3 != null ? m_areaName3.hashCode() : 0);
        result = 31 * result + (m_location != null ? m_location.hashCode() : 0);
        return result;
    }

    public String toString()
    {
        // Each field goes on its own line using the platform line separator; a null field prints
        // as the text null.
        String lineSeparator = System.getProperty("line.separator");
        StringBuffer buffer = new StringBuffer("AUS_PostOfficeRecord:");

        buffer.append(lineSeparator);
        buffer.append("postCode: "); buffer.append(m_postCode);
        buffer.append(lineSeparator);
        buffer.append("areaName1: "); buffer.append(m_areaName1);
        buffer.append(lineSeparator);
        buffer.append("areaName3: "); buffer.append(m_areaName3);
        buffer.append(lineSeparator);
        buffer.append("location :"); buffer.append(m_location);
        buffer.append(lineSeparator);

        return buffer.toString();
    }
}
