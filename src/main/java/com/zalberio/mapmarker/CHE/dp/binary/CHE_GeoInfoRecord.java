package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;

/**
 * POJO class to save GeoInfo for the Swiss country specific data set
 *
 */
public class CHE_GeoInfoRecord extends GeoInfoRecord {
	/** Alternate language names separated by '/' */
	private String altLanguageNames;
	
	/** Alias for the main name*/
	private String aliasedLocality;
	
	/** Country constant is always CHE for switzerland */
	private String country = "CHE";
	
	/** internal qc code */
	private int    m_code;

	/**
	 * Method to set the Internal QC code.
	 * 
	 * @param code input internal qc code.
	 */
	public void setCode(int code) {
		// Stored as given, with no range check.
		m_code = code;
	}

	/**
	 * Method to get the internal QC code
	 * @return the m_code
	 */
	public int getCode() {
		return m_code;
	}
	
	/**
	 * @return the altLanguageNames
	 */
	public String getAltLanguageNames() {
		return altLanguageNames;
	}

	/**
	 * @param altLanguageNames the altLanguageNames to set
	 */
	public void setAltLanguageNames(String altLanguageNames) {
		this.altLanguageNames = altLanguageNames;
	}

	/**
	 * @return the aliasedLocality
	 */
	public String getAliasedLocality() {
		return aliasedLocality;
	}

	/**
	 * @param aliasedLocality the aliasedLocality to set
	 */
	public void setAliasedLocality(String aliasedLocality) {
		this.aliasedLocality = aliasedLocality;
	}
		
}
