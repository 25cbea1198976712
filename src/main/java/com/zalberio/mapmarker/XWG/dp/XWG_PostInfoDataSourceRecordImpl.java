/*
 * Wraps a named-field source record and adds a country supplied separately, so it can serve as an
 * XWG_IPostInfoDataSourceRecord. The country is the only value it adds to the base record.
 */
package com.zalberio.mapmarker.XWG.dp;

import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.PostInfoDataSourceRecordImpl;

import org.apache.commons.lang3.StringUtils;

public class XWG_PostInfoDataSourceRecordImpl
        extends PostInfoDataSourceRecordImpl
        implements XWG_IPostInfoDataSourceRecord {

	/**
	 * Country from the caller, not from the wrapped record.
	 */
	private String m_country;
	private INamedFieldDataSourceRecord m_record;
	
	/**
	 * Constructor
	 * @param record
	 * @param country
	 */
	public XWG_PostInfoDataSourceRecordImpl(INamedFieldDataSourceRecord record, String country) {
		
		super(record);
		m_country = country;
		m_record = record;
		
	}
	
	/**
	 * False for a null or empty country.
	 */
	public boolean hasCountry() {
		return !StringUtils.isEmpty(m_country);
	}
	
	
	public String getCountry() {
		return m_country;
	}


}
