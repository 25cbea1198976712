/*
 * Exposes a named-field record as a GeoInfo record carrying an EMEA flag, read through a shared
 * EMEA_FlagDataSourceRecordImpl. EMEA_GeoInfoDataSourceRecordConvertorImpl.convert reads the flag
 * only after hasFlag is true. Values 0 to 3 select the precision and index key form; any other
 * value leaves the index key null.
 */
package com.zalberio.mapmarker.EMEA.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.GeoInfoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;

/**
 * The internal implementation of an EMEA GeoInfo record.
 * 
 */
public class EMEA_GeoInfoDataSourceRecordImpl extends GeoInfoDataSourceRecordImpl implements IEMEA_FlagDataSourceRecord
{
	/**
	 * The key is resolved through hasField and getFieldName on the named record.
	 */
	private static final String GEOINFO_FLAG_FIELD_KEY = "geoInfo_flag";
	
	private final IEMEA_FlagDataSourceRecord m_flagRecord;
	
	
	public EMEA_GeoInfoDataSourceRecordImpl (INamedFieldDataSourceRecord record)
	{
		super(record);
		m_flagRecord = new EMEA_FlagDataSourceRecordImpl (record, GEOINFO_FLAG_FIELD_KEY);
	}

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.EMEA.dp.IEMEA_FlagDataSourceRecord#hasFlag()
	 */
	@Override
	public boolean hasFlag () throws DataSourceException
	{
		return m_flagRecord.hasFlag ();
	}

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.EMEA.dp.IEMEA_FlagDataSourceRecord#getFlag()
	 */
	@Override
	public int getFlag () throws DataSourceException
	{
		// Returns -1 when no field name exists for the key.
		return m_flagRecord.getFlag ();
	}
}
