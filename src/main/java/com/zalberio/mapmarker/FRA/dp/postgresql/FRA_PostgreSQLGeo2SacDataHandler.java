/*
 * Hands out data records one at a time from batches fetched by the inherited getNextDataRecords.
 * The current batch is kept in dataRecords between calls and consumed from the front; a new batch
 * is fetched only once the current one is null or empty. A null batch makes the call return null,
 * and a DataSourceException from the fetch is rethrown as the DataCreationException built by the
 * inherited makeDataCreationException.
 */
package com.zalberio.mapmarker.FRA.dp.postgresql;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLGeo2SacDataHandler;

import java.util.List;

public class FRA_PostgreSQLGeo2SacDataHandler extends PostgreSQLGeo2SacDataHandler
{
    /**
     * Current batch; null before the first call, and replaced by the next fetch once every record
     * in it has been handed out.
     */
    private List dataRecords;

    public FRA_PostgreSQLGeo2SacDataHandler(IDataSource dataSourceAccess,
                                            IDataSourceRecordConvertor dataConvertor,
                                            IIntermediateDataHandler intermediateHandler,
                                            ITempDataRecordHandler tempHandler)
    {
        super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
        
    }

    public Object getNextDataRecord() throws DataCreationException {
        try {
            // Refill only when the buffer is drained, so one fetch serves as many calls as the
            // batch has records.
            if (dataRecords == null || dataRecords.isEmpty()) {
                dataRecords = getNextDataRecords();
            }
            // A null batch from the fetch means no more records, and the null is passed on to the
            // caller.
            if (dataRecords == null)
                {
                return null;
                }
            // Taking index 0 and then removing it keeps batch order: the remaining records shift
            // forward and the next call returns the following one.
            Object record = dataRecords.get(0);
            dataRecords.remove(0);
            return record;
        }
        catch (DataSourceException DSEx) {
            // Callers of this method see only DataCreationException, so the checked data source
            // failure is converted rather than declared.
            throw makeDataCreationException(DSEx);
        }
         }
}
