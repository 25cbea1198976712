/*
 * Gives PostgreSQL geo-info rows the EMEA geo-info record type and delivers them singly from
 * fetched batches. The buffered list is refilled from getNextDataRecords only when it is null or
 * empty, and its head is removed and returned. A null batch yields null, and source errors surface
 * as DataCreationException.
 */
package com.zalberio.mapmarker.EMEA.dp.postgresql;

import com.zalberio.mapmarker.EMEA.dp.EMEA_GeoInfoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSourceRecord;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLGeoInfoDataHandler;

import java.util.List;

public class EMEA_PostgreSQLGeoInfoDataHandler extends PostgreSQLGeoInfoDataHandler
{
	/**
	 * The pending part of the last fetched batch, consumed from the front.
	 */
	private List m_dataRecords;

	public EMEA_PostgreSQLGeoInfoDataHandler(IDataSource p_dataSourceAccess,
			IDataSourceRecordConvertor p_dataConvertor,
			IIntermediateDataHandler p_intermediateHandler,
			ITempDataRecordHandler tempHandler)
	{
		super(p_dataSourceAccess, p_dataConvertor, p_intermediateHandler, tempHandler);
	}

	protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects p_objects)
	{
	    // Requires JDBCDataSourceRecordObjects; any other objects type fails the cast here.
	    return new EMEA_GeoInfoDataSourceRecordImpl(new PostgreSQLDataSourceRecord((JDBCDataSourceRecordObjects) p_objects));
	}
	
	public Object getNextDataRecord() throws DataCreationException
	{
		try
		{
			// Skipping the fetch while records remain keeps one query per batch rather than one
			// per call.
			if (m_dataRecords == null || m_dataRecords.isEmpty())
			{
				m_dataRecords = getNextDataRecords();
			}

			if (m_dataRecords == null)
			{
				return null;
			}
			else
			{
				// Reading then removing index 0 preserves the order of the batch across successive
				// calls.
				Object result = m_dataRecords.get(0);
				m_dataRecords.remove(0);
				return result;
			}
		}
		catch (DataSourceException DSEx)
		{
			throw makeDataCreationException(DSEx);
		}
	}
}
