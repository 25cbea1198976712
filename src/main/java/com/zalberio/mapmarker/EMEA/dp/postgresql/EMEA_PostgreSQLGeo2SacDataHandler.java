/*
 * Adapts the shared PostgreSQL Geo2Sac handler so that each raw JDBC row is wrapped in an EMEA
 * Geo2Sac record, and hands records out one per call from fetched batches. getNextDataRecord keeps
 * the current batch in a field and refills it from getNextDataRecords only when the field is null
 * or empty. It then removes and returns the head of the batch. A null batch makes it return null,
 * and a DataSourceException is rethrown as a DataCreationException.
 */
package com.zalberio.mapmarker.EMEA.dp.postgresql;

import com.zalberio.mapmarker.EMEA.dp.EMEA_Geo2SacDataSourceRecordImpl;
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
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLGeo2SacDataHandler;

import java.util.List;

public class EMEA_PostgreSQLGeo2SacDataHandler extends PostgreSQLGeo2SacDataHandler
{
    /**
     * Holds the records fetched but not yet returned; it is null before the first call and again
     * after a fetch returns null.
     */
    private List dataRecords;
    
    public EMEA_PostgreSQLGeo2SacDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor dataConvertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler)
    {
        super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
    }
    
    protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects objects)
    {
        // The objects must be JDBCDataSourceRecordObjects, or the cast throws ClassCastException;
        // the EMEA record reads its fields through the wrapped PostgreSQL record.
        return new EMEA_Geo2SacDataSourceRecordImpl(new PostgreSQLDataSourceRecord((JDBCDataSourceRecordObjects)objects));
    }
    
    public Object getNextDataRecord()
    throws DataCreationException 
    {
        try
        {
            // A new batch is fetched only once the previous one is drained: with a batch of 3,
            // calls one to three return its records and call four fetches again.
            if (dataRecords == null || dataRecords.isEmpty())
            {
                dataRecords = getNextDataRecords();
            }
            
            if (dataRecords == null)
            {
                return null;
            }
            else
            {
                // Taking index 0 and then removing it hands records out in list order and shrinks
                // the buffer by one each call.
                Object result = dataRecords.get(0);
                dataRecords.remove(0);
                return result;
            }
        }
        catch (DataSourceException DSEx)
        {
            // Converts a source failure into the exception type that callers of this method
            // declare.
            throw makeDataCreationException(DSEx);
        }
    }
}
