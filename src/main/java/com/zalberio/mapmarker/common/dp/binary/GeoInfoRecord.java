/*
 * Holds the decoded fields of one geoinfo record: four area names with alternate and short forms,
 * a postcode and its count, an optional point and a precision byte. Each field is set
 * independently through plain setters, so any of them may stay null or zero. Only
 * `setPostCodeCount` adjusts its input.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.midev.geometry.DirectPosition;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * A GeoInfo object class.
 */
public class GeoInfoRecord
{
    // Data
    private String m_areaName1 = null;
    private String m_areaName2 = null;
    private String m_areaName3 = null;
    private String m_areaName4 = null;
    /**
     * Stays null when the data item had no coordinate pair.
     */
    private DirectPosition m_pnt = null;
    /**
     * 0 until set; it is set only alongside a point.
     */
    private byte  m_precision = 0;
    private String m_altAreaName1 = null;
    private String m_altAreaName2 = null;
    private String m_altAreaName3 = null;
    private String m_altAreaName4 = null;
    private String m_postcode;
    /**
     * 0 until `setPostCodeCount` is called, and at least 1 afterwards.
     */
    private int m_postcodeCount;
    private String m_country;

    /**
     * Filled from string slots 13, 14, 9 and 12 respectively by the data helper.
     */
    private String m_shortAreaName1;
    private String m_shortAreaName2;
    private String m_shortAreaName3;
    private String m_shortAreaName4;

    
    public void setAreaName1(String areaName1)
    {
        m_areaName1 = areaName1;
    }

    public String getAreaName1()
    {
        return m_areaName1;
    }

    public void setAreaName2(String areaName2)
    {
        m_areaName2 = areaName2;
    }

    public String getAreaName2()
    {
        return m_areaName2;
    }

    public void setAreaName3(String areaName3)
    {
        m_areaName3 = areaName3;
    }

    public String getAreaName3()
    {
        return m_areaName3;
    }

    public void setAreaName4(String areaName4)
    {
        m_areaName4 = areaName4;
    }

    public String getAreaName4()
    {
        return m_areaName4;
    }

    public void setPoint(DirectPosition pnt)
    {
        m_pnt = pnt;
    }

    public DirectPosition getPoint()
    {
        return m_pnt;
    }

    public void setPrecision(byte precision)
    {
        m_precision = precision;
    }

    public byte getPrecision()
    {
        return m_precision;
    }

    public void setAltAreaName1(String altAreaName1)
    {
        m_altAreaName1 = altAreaName1;
    }

    public String getAltAreaName1()
    {
        return m_altAreaName1;
    }

    public void setAltAreaName2(String altAreaName2)
    {
        m_altAreaName2 = altAreaName2;
    }

    public String getAltAreaName2()
    {
        return m_altAreaName2;
    }

    public void setAltAreaName3(String altAreaName3)
    {
        m_altAreaName3 = altAreaName3;
    }

    public String getAltAreaName3()
    {
        return m_altAreaName3;
    }

    public void setAltAreaName4(String altAreaName4)
    {
        m_altAreaName4 = altAreaName4;
    }

    public String getAltAreaName4()
    {
        return m_altAreaName4;
    }

    public String getPostCode()
    {
        return m_postcode;
    }

    public void setPostCode(String postcode)
    {
        m_postcode = postcode;
    }

    public int getPostCodeCount()
    {
        return m_postcodeCount;
    }

    public void setPostCodeCount(int count)
    {
    	// Raises any count below 1 to 1: for example, 0 and -3 are both stored as 1.
    	if (count < 1)
    		count = 1;
        m_postcodeCount = count;
    }

    public String toString()
    {
        // Uses reflection, so every field, including the short names and country, is listed
        // without this method changing when fields are added.
        return ToStringBuilder.reflectionToString(this);
    }

    public int hashCode()
    {
        // 17 and 37 are the builder's odd seed and multiplier; null fields are accepted. The short
        // area names are not part of the hash, so records that differ only in short names hash
        // alike.
        return new HashCodeBuilder(17, 37)
                  .append(m_areaName1)
                  .append(m_areaName2)
                  .append(m_areaName3)
                  .append(m_areaName4)
                  .append(m_altAreaName1)
                  .append(m_altAreaName2)
                  .append(m_altAreaName3)
                  .append(m_altAreaName4)
                  .append(m_precision)
                  .append(m_postcode)
                  .append(m_postcodeCount)
                  .append(m_country)
                  .append(m_pnt)
                  .toHashCode();
    }

    /**
     * The short-name accessors do no conversion, and these fields are not included in `hashCode`.
     */
    public String getShortAreaName1() {
        return m_shortAreaName1;
    }

    public void setShortAreaName1(String shortAreaName1) {
        this.m_shortAreaName1 = shortAreaName1;
    }

    public String getShortAreaName2() {
        return m_shortAreaName2;
    }

    public void setShortAreaName2(String shortAreaName2) {
        this.m_shortAreaName2 = shortAreaName2;
    }

    public String getShortAreaName3() {
        return m_shortAreaName3;
    }

    public void setShortAreaName3(String shortAreaName3) {
        this.m_shortAreaName3 = shortAreaName3;
    }

    public String getShortAreaName4() {
        return m_shortAreaName4;
    }

    public void setShortAreaName4(String shortAreaName4) {
        this.m_shortAreaName4 = shortAreaName4;
    }

}
