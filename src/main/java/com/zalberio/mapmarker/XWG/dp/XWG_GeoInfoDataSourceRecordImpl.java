/*
 * Wraps a named-field source record and adds a country supplied separately, so it can serve as an
 * XWG_IGeoInfoDataSourceRecord. City rank is read from the wrapped record's "geoInfo_cityrank"
 * field.
 */
package com.zalberio.mapmarker.XWG.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.GeoInfoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;

import org.apache.commons.lang3.StringUtils;

public class XWG_GeoInfoDataSourceRecordImpl
        extends GeoInfoDataSourceRecordImpl
        implements XWG_IGeoInfoDataSourceRecord {

	/**
	 * Country passed in by the caller, not read from the wrapped record.
	 */
	private String m_country;
	private INamedFieldDataSourceRecord m_record;
	
	/**
	 * Constructor
	 * @param record
	 * @param country
	 */
	public XWG_GeoInfoDataSourceRecordImpl(INamedFieldDataSourceRecord record, String country) {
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

	
	public boolean hasCityRank() throws DataSourceException {
		return m_record.hasField("geoInfo_cityrank");
	}
	
	
	/**
	 * The field name is resolved first, and an unresolved name gives 0. The short value is
	 * narrowed to a byte, so 200 becomes -56.
	 */
	public byte getCityRank() throws DataSourceException {
		String fieldName = m_record.getFieldName("geoInfo_cityrank");
		if(fieldName != null){
			return (byte)m_record.getFieldShortValue(fieldName);
		}else{
			return 0;
		}
	}


}
