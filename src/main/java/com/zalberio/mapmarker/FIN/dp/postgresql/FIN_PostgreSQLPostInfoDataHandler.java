/*
 * Hands out post-info records one at a time by walking, through m_recordIterator, the batches that
 * the inherited getNextDataRecords returns. The iterator keeps its place between calls, and a new
 * batch is fetched only when it is used up.
 */
package com.zalberio.mapmarker.FIN.dp.postgresql;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLPostInfoDataHandler;

import java.util.ArrayList;
import java.util.Iterator;

public class FIN_PostgreSQLPostInfoDataHandler
    extends PostgreSQLPostInfoDataHandler {

    private Iterator m_recordIterator = null;

    public FIN_PostgreSQLPostInfoDataHandler(IDataSource dataSourceAccess,
                                             IDataSourceRecordConvertor dataConvertor,
                                             IIntermediateDataHandler intermediateHandler,
                                             ITempDataRecordHandler tempHandler)
    {

        super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
    }


    public Object getNextDataRecord()
        throws DataCreationException {
        try {
            if (m_recordIterator == null || !m_recordIterator.hasNext()) {
                ArrayList postdataRecords = getNextDataRecords();
                // A null batch keeps the old, exhausted iterator, and an empty batch gives one
                // with no elements. Either case makes this call return null even if later batches
                // might follow.
                if (postdataRecords != null) {
                    m_recordIterator = postdataRecords.iterator();
                }
            }

            if (m_recordIterator != null && m_recordIterator.hasNext()) {
                return m_recordIterator.next();
            }
            else {
                return null;
            }
        }

        catch (DataSourceException DSEx) {
            // Data-source failures reach the caller as a DataCreationException.
            throw makeDataCreationException(DSEx);
        }
    }
}
