/*
 * Extends the generic segment record with one French attribute, the INSEE code, read from the
 * wrapped named-field record under a key chosen by the caller. The segment's range records go to
 * SegmentDataSourceRecordImpl; hasInseeCode checks the key directly and getInseeCode maps it to a
 * field name before reading, returning null when no name is found.
 */
package com.zalberio.mapmarker.FRA.dp.postgresql;

import com.zalberio.mapmarker.FRA.dp.IFRA_SegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.SegmentDataSourceRecordImpl;

import java.util.ArrayList;

public class FRA_PostgreSQLSegmentDataSourceRecord extends SegmentDataSourceRecordImpl
	implements IFRA_SegmentDataSourceRecord
{
	private final String FRA_INSEE_CODE_KEY;
	/**
	 * Same record the superclass receives, kept for the INSEE code lookups.
	 */
	INamedFieldDataSourceRecord m_record;

	public FRA_PostgreSQLSegmentDataSourceRecord(INamedFieldDataSourceRecord record,
												 ArrayList rangeRecords,
												 String inseeCodeKey)
	{
		super(record, rangeRecords);
		m_record = record;
		FRA_INSEE_CODE_KEY = inseeCodeKey;
	}

	public boolean hasInseeCode() throws DataSourceException
	{
		return m_record.hasField(FRA_INSEE_CODE_KEY);
	}

    public String getInseeCode() throws DataSourceException
	{
	    return getStringValue(FRA_INSEE_CODE_KEY);
	}

	/**
	 * Resolves the key to a field name and reads its string value, returning null when the key
	 * maps to no name.
	 */
	private String getStringValue(String key) throws DataSourceException
	{
		String fldName = m_record.getFieldName(key);
		if (fldName != null)
			{
			return m_record.getFieldStringValue(fldName);
			}
		return null;
	}
}
