package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;

import org.apache.commons.lang3.StringUtils;

/**
 * Modified GeoInfoRecord store french specific data: original area names, alt names
 * etc..
 * 
 */
public class FRA_GeoInfoRecord extends GeoInfoRecord
{

/** the original area name 1, with original case */
private String m_originalAreaName1;
/** the original area name 2, with original case */
private String m_originalAreaName2;
/** the original area name 3, with original case */
private String m_originalAreaName3;
/** the original area name 4 */
private String m_originalAreaName4;

/** the set of original alt area name for areaname1 */
private String[] m_originalAltAreaName1Array;
/** the set of original alt area name for areaname2 */
private String[] m_originalAltAreaName2Array;
/** the set of original alt area name for areaname3 */
private String[] m_originalAltAreaName3Array;
/** the set of original alt area name for areaname4 */
private String[] m_originalAltAreaName4Array;

/** the set of alt area name for areaname1 (in upper case) */
private String[] m_altAreaName1Array;
/** the set of alt area name for areaname2 (in upper case) */
private String[] m_altAreaName2Array;
/** the set of alt area name for areaname3 (in upper case) */
private String[] m_altAreaName3Array;
/** the set of alt area name for areaname4 (in upper case) */
private String[] m_altAreaName4Array;
/**
 * The getters and setters store and return the caller's arrays and strings as given.
 */
public String getOriginalAreaName1()
{
	return m_originalAreaName1;
}
public void setOriginalAreaName1(String originalAreaName1)
{
	m_originalAreaName1 = originalAreaName1;
}
public String getOriginalAreaName2()
{
	return m_originalAreaName2;
}
public void setOriginalAreaName2(String originalAreaName2)
{
	m_originalAreaName2 = originalAreaName2;
}
public String getOriginalAreaName3()
{
	return m_originalAreaName3;
}
public void setOriginalAreaName3(String originalAreaName3)
{
	m_originalAreaName3 = originalAreaName3;
}
public String getOriginalAreaName4()
{
	return m_originalAreaName4;
}
public String[] getOriginalAltAreaName1Array()
{
	return m_originalAltAreaName1Array;
}
public void setOriginalAltAreaName1Array(String[] originalAltAreaName1Array)
{
	m_originalAltAreaName1Array = originalAltAreaName1Array;
}
public String[] getOriginalAltAreaName2Array()
{
	return m_originalAltAreaName2Array;
}
public void setOriginalAltAreaName2Array(String[] originalAltAreaName2Array)
{
	m_originalAltAreaName2Array = originalAltAreaName2Array;
}
public String[] getOriginalAltAreaName3Array()
{
	return m_originalAltAreaName3Array;
}
public void setOriginalAltAreaName3Array(String[] originalAltAreaName3Array)
{
	m_originalAltAreaName3Array = originalAltAreaName3Array;
}
public String[] getOriginalAltAreaName4Array()
{
	return m_originalAltAreaName4Array;
}
public void setOriginalAltAreaName4Array(String[] originalAltAreaName4Array)
{
	m_originalAltAreaName4Array = originalAltAreaName4Array;
}
public void setOriginalAreaName4(String originalAreaName4)
{
	m_originalAreaName4 = originalAreaName4;
}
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
 * This text is used in data-creation error logs. Each area name prefers the original mixed-case
 * form and falls back to the base area name when it is empty.
 */
@Override
public String toString()
{
	StringBuilder sb = new StringBuilder();
	
	// StringUtils.isEmpty treats null and "" the same, so either one falls back to getAreaName1().
	sb.append("AreaName1: " + (StringUtils.isEmpty(m_originalAreaName1) ? this.getAreaName1() : m_originalAreaName1) + "\n");
	sb.append("AreaName2: " + (StringUtils.isEmpty(m_originalAreaName2) ? this.getAreaName2() : m_originalAreaName2) + "\n");
	sb.append("AreaName3: " + (StringUtils.isEmpty(m_originalAreaName3) ? this.getAreaName3() : m_originalAreaName3) + "\n");
	sb.append("AreaName4: " + (StringUtils.isEmpty(m_originalAreaName4) ? this.getAreaName4() : m_originalAreaName4) + "\n");
	// The postcode appears as it is stored, so it is shown after padding when it came from
	// makeDataRecord.
	sb.append("PostCode:  " + this.getPostCode());
	
	return sb.toString();
}
}
