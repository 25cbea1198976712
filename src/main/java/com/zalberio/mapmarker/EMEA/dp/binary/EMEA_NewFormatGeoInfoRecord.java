package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;

/**
 * Holds the EMEA-only fields on top of GeoInfoRecord. Every field may be null, which means the
 * value is absent and it will not be written to the geoinfo item.
 */
public class EMEA_NewFormatGeoInfoRecord extends GeoInfoRecord {
	private String m_areaName3Short;
	private String m_areaName4Short;
	/**
	 * The alternate name arrays are stored and returned as the same references, without copying,
	 * so changes made by a caller show up in the record.
	 */
	private String [] m_altAreaName1Array;
	private String [] m_altAreaName2Array;
	private String [] m_altAreaName3Array;
	private String [] m_altAreaName4Array;
	
	/**
	 * @param areaName3Short The m_areaName3Short to set.
	 */
	public void setAreaName3Short(String areaName3Short) {
		m_areaName3Short = areaName3Short;
	}
	/**
	 * @return Returns the m_areaName3Short.
	 */
	public String getAreaName3Short() {
		return m_areaName3Short;
	}
	/**
	 * @param areaName4Short The m_areaName4Short to set.
	 */
	public void setAreaName4Short(String areaName4Short) {
		m_areaName4Short = areaName4Short;
	}
	/**
	 * @return Returns the m_areaName4Short.
	 */
	public String getAreaName4Short() {
		return m_areaName4Short;
	}
	/**
	 * @param altAreaName1Array The m_altAreaName1Array to set.
	 */
	public void setAltAreaName1Array(String[] altAreaName1Array) {
		m_altAreaName1Array = altAreaName1Array;
	}
	/**
	 * @return Returns the m_altAreaName1Array.
	 */
	public String[] getAltAreaName1Array() {
		return m_altAreaName1Array;
	}
	/**
	 * @param altAreaName2Array The m_altAreaName2Array to set.
	 */
	public void setAltAreaName2Array(String[] altAreaName2Array) {
		m_altAreaName2Array = altAreaName2Array;
	}
	/**
	 * @return Returns the m_altAreaName2Array.
	 */
	public String[] getAltAreaName2Array() {
		return m_altAreaName2Array;
	}
	/**
	 * @param altAreaName3Array The m_altAreaName3Array to set.
	 */
	public void setAltAreaName3Array(String[] altAreaName3Array) {
		m_altAreaName3Array = altAreaName3Array;
	}
	/**
	 * @return Returns the m_altAreaName3Array.
	 */
	public String[] getAltAreaName3Array() {
		return m_altAreaName3Array;
	}
	/**
	 * @param altAreaName4Array The m_altAreaName4Array to set.
	 */
	public void setAltAreaName4Array(String[] altAreaName4Array) {
		m_altAreaName4Array = altAreaName4Array;
	}
	/**
	 * @return Returns the m_altAreaName4Array.
	 */
	public String[] getAltAreaName4Array() {
		return m_altAreaName4Array;
	}
}
