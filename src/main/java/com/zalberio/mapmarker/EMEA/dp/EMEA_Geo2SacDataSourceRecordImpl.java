/*
 * Exposes a named-field record as a Geo2Sac record and adds an EMEA flag to it. Both flag methods
 * delegate to an EMEA_FlagDataSourceRecordImpl built over the same underlying record and keyed by
 * a fixed field key.
 */
package com.zalberio.mapmarker.EMEA.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.Geo2SacDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;

/**
 * The internal representation of a Geo2Sac record.
 * EMEA version includes a flag field.
 */
public class EMEA_Geo2SacDataSourceRecordImpl extends Geo2SacDataSourceRecordImpl implements IEMEA_FlagDataSourceRecord
{
	private static final String FLAG_FIELD_KEY = "geo2sac_flag";
	
	private final IEMEA_FlagDataSourceRecord m_flagRecord;
	
	public EMEA_Geo2SacDataSourceRecordImpl (INamedFieldDataSourceRecord record)
	{
		super (record);
		// The superclass and the flag helper share one record instance, so the flag is read from
		// the same row as every other field.
		m_flagRecord = new EMEA_FlagDataSourceRecordImpl (record, FLAG_FIELD_KEY);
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
		// Yields -1 when the key maps to no field name on the underlying record.
		return m_flagRecord.getFlag ();
	}
}
