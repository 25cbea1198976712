/*
 * Geoinfo record holding four optional arrays of alternate names, one for each area-name level,
 * which FIN_GeoInfoPreLoadedDataHelper writes as blobs and reads back. The getters and setters
 * hand over the array reference as passed, with no copy.
 */
package com.zalberio.mapmarker.FIN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;

public class FIN_GeoInfoRecord extends GeoInfoRecord
{
	/**
	 * Each array stays null until set; the helper stores a blob only for a non-null, non-empty
	 * array.
	 */
	private String[] m_altAreaName1Array;
	private String[] m_altAreaName2Array;
	private String[] m_altAreaName3Array;
	private String[] m_altAreaName4Array;
	
	public String[] getAltAreaName1Array() {
		return m_altAreaName1Array;
	}
	
	public void setAltAreaName1Array(String[] altAreaName1Array) {
		this.m_altAreaName1Array = altAreaName1Array;
	}
	
	public String[] getAltAreaName2Array() {
		return m_altAreaName2Array;
	}
	
	public void setAltAreaName2Array(String[] alternates) {
		m_altAreaName2Array = alternates;
	}
	
	public String[] getAltAreaName3Array() {
		return m_altAreaName3Array;
	}
	
	public void setAltAreaName3Array(String[] alternates) {
		m_altAreaName3Array = alternates;
	}
	
	public String[] getAltAreaName4Array() {
		return m_altAreaName4Array;
	}
	
	public void setAltAreaName4Array(String[] alternates) {
		m_altAreaName4Array = alternates;
	}
	
}
