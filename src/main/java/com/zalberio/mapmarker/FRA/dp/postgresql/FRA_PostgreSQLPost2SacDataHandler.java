/*
 * Returns postal records one at a time by buffering each batch from the inherited
 * getNextDataRecords in m_dataRecords. A batch is consumed from its first element and a new one is
 * fetched only when the buffer is null or empty. A null batch is returned to the caller as null,
 * and a DataSourceException raised during the fetch surfaces as the DataCreationException produced
 * by makeDataCreationException.
 */
package com.zalberio.mapmarker.FRA.dp.postgresql;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLPost2SacDataHandler;

import java.util.List;

/**
 * Concrete implementation that handles postal data.
 */
public class FRA_PostgreSQLPost2SacDataHandler extends PostgreSQLPost2SacDataHandler
{
    /**
     * Records fetched but not yet returned; null until the first call.
     */
    private List m_dataRecords;

    public FRA_PostgreSQLPost2SacDataHandler(IDataSource dataSourceAccess,
                                            IDataSourceRecordConvertor dataConvertor,
                                            IIntermediateDataHandler intermediateHandler,
                                            ITempDataRecordHandler tempHandler)
    {
        super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
    }

    public Object getNextDataRecord() throws DataCreationException {
        try {
            // Fetching only on an empty or missing buffer means each batch is read once and
            // drained across several calls.
            if (m_dataRecords == null || m_dataRecords.isEmpty()) {
                m_dataRecords = getNextDataRecords();
            }
            if (m_dataRecords == null)
                {
                return null;
                }
            // Get then remove the head so records come out in the order the batch listed them.
            Object record = m_dataRecords.get(0);
            m_dataRecords.remove(0);
            return record;
        }
        catch (DataSourceException DSEx) {
            // The fetch may throw the checked DataSourceException, which this method turns into
            // the DataCreationException its signature declares.
            throw makeDataCreationException(DSEx);
        }
        }
}
