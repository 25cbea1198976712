/*
 * Delivers PostgreSQL Post2Sac records one per call from batches fetched by getNextDataRecords. It
 * does not override record creation, so records come out exactly as the parent builds them.
 */
package com.zalberio.mapmarker.EMEA.dp.postgresql;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLPost2SacDataHandler;

import java.util.List;

public class EMEA_PostgreSQLPost2SacDataHandler extends PostgreSQLPost2SacDataHandler
{
	/**
	 * Pending records of the current batch, taken from the front.
	 */
	private List m_dataRecords;

	public EMEA_PostgreSQLPost2SacDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor dataConvertor, IIntermediateDataHandler intermediateHandler,
			ITempDataRecordHandler tempHandler)
	{
	    super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
	}

	public Object getNextDataRecord() throws DataCreationException
	{
		try
		{
			// Refetches only when nothing is pending.
			if (m_dataRecords == null || m_dataRecords.isEmpty())
			{
				m_dataRecords = getNextDataRecords();
			}

			// A null batch ends delivery for this call with null; the next call tries to fetch
			// again.
			if (m_dataRecords == null)
			{
				return null;
			}
			else
			{
				Object result = m_dataRecords.get(0);
				m_dataRecords.remove(0);
				return result;
			}
		}
		catch (DataSourceException DSEx)
		{
			// Rethrows the source error in the declared exception type.
			throw makeDataCreationException(DSEx);
		}
	}
}
