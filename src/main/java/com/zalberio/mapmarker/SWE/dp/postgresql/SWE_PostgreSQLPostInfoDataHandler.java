/*
 * Hands out PostgreSQL post info records one at a time from the batches the parent handler
 * fetches. A stored iterator walks the current batch. When it is missing or used up, the next
 * batch is fetched and iterated. Null means no record was available on this call.
 */
package com.zalberio.mapmarker.SWE.dp.postgresql;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLPostInfoDataHandler;

import java.util.ArrayList;
import java.util.Iterator;

public class SWE_PostgreSQLPostInfoDataHandler extends PostgreSQLPostInfoDataHandler {
	// Data member for iterating over records
    private Iterator m_recordIterator = null;

    public SWE_PostgreSQLPostInfoDataHandler(
            IDataSource dataSourceAccess,
            IDataSourceRecordConvertor dataConvertor, 
            IIntermediateDataHandler intermediateHandler, 
            ITempDataRecordHandler tempHandler)
    {
	    super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
    }
	
    public Object getNextDataRecord() throws DataCreationException {
        try {
			// If the fetch returns null, the old exhausted iterator stays, and the check below
			// returns null.
			if (m_recordIterator == null || !m_recordIterator.hasNext()) {
				ArrayList postdataRecords = getNextDataRecords();
				if (postdataRecords != null) {
					m_recordIterator = postdataRecords.iterator();
	            }
			}
			// An empty batch also makes this call return null, even though the iterator was
			// replaced.
			if (m_recordIterator != null && m_recordIterator.hasNext()) {
				return m_recordIterator.next();
			}
        } 
        catch (DataSourceException DSEx) {
        	// Source errors reach callers as data creation errors.
        	throw makeDataCreationException(DSEx);
		}
        return null;
    }
    
}
