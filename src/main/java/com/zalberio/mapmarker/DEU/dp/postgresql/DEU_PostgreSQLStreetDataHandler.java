package com.zalberio.mapmarker.DEU.dp.postgresql;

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
import com.zalberio.mapmarker.common.dp.jdbc.JDBCStreetDataHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSourceRecord;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLStreetDataHandler;

/**
 * A class to handle reading and writing of street data against a PostgreSQL
 * data source.
 *
 */
public class DEU_PostgreSQLStreetDataHandler extends PostgreSQLStreetDataHandler
{
    /**
     * Constructs a new street data handler against the specified data source.
     *
     * @param dataSourceAccess the means of accessing a data source.
     * @param dataConvertor the data convertor for handling changes between the
     * using application and the data source.
     * @param intermediateDataHandler the intermediary data handler for caching
      * unparsed string data for write access.
     * @param nameComparator the comparator for joining streets by their names.
     * @param segmentComparer the comparator for joining street segments together.
     * @param tempDataRecordHandler the handler for temporary data records.
     */
    public DEU_PostgreSQLStreetDataHandler(IDataSource dataSourceAccess,
                          IDataSourceRecordConvertor dataConvertor,
                          IIntermediateDataHandler intermediateDataHandler,
                          MMJStreetRecordComparator nameComparator,
                          MMJSegmentComparer segmentComparer,
                          ITempDataRecordHandler tempDataRecordHandler)
    {
       // This constructor passes null as the last superclass argument, the same as the AP handler.
       super(dataSourceAccess, dataConvertor, intermediateDataHandler,
             nameComparator, segmentComparer, tempDataRecordHandler, null);
    }

    /**
     * Creates a new DEU_StreetDataSourceRecordImpl using the specified data source
     * record objects.
     *
     * @param recordObjects the data source record objects to construct the record from.
     * @return a new DEU_StreetDataSourceRecordImpl - not null.
     */
    public IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects recordObjects)
    {
        try
        {
           // Checked failures while building the record are rethrown unchecked, wrapped in
           // StreetRecordException.
           return new DEU_StreetDataSourceRecordImpl(
                      new PostgreSQLDataSourceRecord((JDBCDataSourceRecordObjects) recordObjects));

        }
        catch (DataSourceException DSEx)
        {
            throw new JDBCStreetDataHandler.StreetRecordException(DSEx);
        }
    }

}
