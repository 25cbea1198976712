package com.zalberio.mapmarker.EMEA.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;

/**
 * Reads the flag field of EMEA records from a named field record.
 */
public class EMEA_FlagDataSourceRecordImpl implements IEMEA_FlagDataSourceRecord
{
	private final INamedFieldDataSourceRecord m_record;
	private final String m_flagFieldKey;
	
	public EMEA_FlagDataSourceRecordImpl (INamedFieldDataSourceRecord record, String flagFieldKey)
	{
		m_record = record;
		m_flagFieldKey = flagFieldKey;
	}

	/**
	 * Tells whether or not this record has a flag value.
	 * @return true if the record has a flag value.
	 * @exception DataSourceException,
	 */
	@Override
	public boolean hasFlag (
		) throws DataSourceException
	{
		// Only the presence of the field is tested, not whether it carries a usable value.
		return m_record.hasField (m_flagFieldKey);
	}

	
	/**
	 * Gets the flag associated with the record.
	 * @return the flag associated with the record, or -1 if there is no flag field.
	 * @exception DataSourceException,
	 */
	@Override
	public int getFlag (
		) throws DataSourceException
	{
		// The key is resolved to the actual field name first; an unknown key gives -1 rather than
		// an exception.
		String fieldName = m_record.getFieldName (m_flagFieldKey);
		if (fieldName != null)
		{
			return m_record.getFieldIntValue (fieldName);
		}
		return -1;
	}	
}
