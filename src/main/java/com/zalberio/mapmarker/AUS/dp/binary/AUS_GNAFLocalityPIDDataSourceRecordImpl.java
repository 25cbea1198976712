/*
 * Adapts a named-field data source record to supply a GNAF locality PID through a field key given
 * at construction. hasLocalityPID checks that the key is present; getLocalityPID resolves the key
 * to a field name and returns that field's string, or null when the key maps to no name.
 */
package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.AUS.dp.gnaf.IAUS_GNAFLocalityPIDDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;

public class AUS_GNAFLocalityPIDDataSourceRecordImpl implements IAUS_GNAFLocalityPIDDataSourceRecord	
{
	private final INamedFieldDataSourceRecord m_record;
	private String m_localityPIDFieldKey;
	
	public AUS_GNAFLocalityPIDDataSourceRecordImpl(INamedFieldDataSourceRecord record, String localityPIDFieldKey) 
	{
		m_record = record;
		m_localityPIDFieldKey = localityPIDFieldKey;
	}

	public boolean hasLocalityPID() throws DataSourceException
	{
		return m_record.hasField(m_localityPIDFieldKey);
	}

	public String getLocalityPID() throws DataSourceException
	{
		String fieldName = m_record.getFieldName(m_localityPIDFieldKey);
		if (fieldName != null)
			return m_record.getFieldStringValue(fieldName);
		else
			return null;
	}	
}
