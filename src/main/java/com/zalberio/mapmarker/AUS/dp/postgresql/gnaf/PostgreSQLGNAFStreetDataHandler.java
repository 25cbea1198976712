/*
 * Adapts the shared GNAF street handling to a PostgreSQL source. The constructor hands every
 * collaborator to the abstract base, and openDataSourceAccess opens the source through the common
 * PostgreSQL helper using the handler's properties. makeDataSourceRecord turns each set of JDBC
 * record objects into a GNAF street record. Because that factory method declares no checked
 * exceptions, a DataSourceException raised while building the record is rethrown wrapped in
 * StreetRecordException.
 */
package com.zalberio.mapmarker.AUS.dp.postgresql.gnaf;

import com.zalberio.mapmarker.AUS.dp.gnaf.AbstractGNAFStreetDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSourceRecord;

public class PostgreSQLGNAFStreetDataHandler extends AbstractGNAFStreetDataHandler
{
    /**
     * Unchecked carrier for a DataSourceException, keeping the original as the cause, so it can
     * leave methods whose signatures allow no checked exceptions.
     */
    protected static final class StreetRecordException extends RuntimeException
    {
        public StreetRecordException(DataSourceException DSEx)
        {
            super(DSEx);
        }
    }

    public PostgreSQLGNAFStreetDataHandler(IDataSource dataSourceAccess,
                                           IDataSourceRecordConvertor dataConvertor,
                                           IIntermediateDataHandler intermediateHandler,
                                           MMJStreetRecordComparator streetComparator,
                                           MMJSegmentComparer segmentComparer,
                                           ITempDataRecordHandler tempHandler)
    {
        super(dataSourceAccess, dataConvertor, intermediateHandler, streetComparator, segmentComparer, tempHandler);
    }

    protected void openDataSourceAccess() throws DataSourceException
    {
        PostgreSQLDataHandler.openDataSource(getDataSourceAccess(), getDataProperties());
    }

    protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects objects)
    {
        try
        {
            // The cast requires JDBC record objects; any other IDataSourceRecordObjects type fails
            // with ClassCastException before any wrapping happens.
            return new GNAFStreetDataSourceRecord(new PostgreSQLDataSourceRecord((JDBCDataSourceRecordObjects)objects));
        }
        catch (DataSourceException DSEx)
        {
            throw new StreetRecordException(DSEx);
        }
    }
}
