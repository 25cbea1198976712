/*
 * Reads AP street data from PostgreSQL. The handler hands its collaborators to the base PostgreSQL
 * street handler and wraps each JDBC row in a DEU_APStreetDataSourceRecordImpl. It groups street
 * records into DEU_APMultiSegmentStreet objects that use the base handler's segment comparer.
 */
package com.zalberio.mapmarker.DEU.dp.postgresql;

import com.zalberio.mapmarker.DEU.dp.DEU_APStreetDataSourceRecordImpl;
import com.zalberio.mapmarker.DEU.dp.binary.DEU_APMultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCStreetDataHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSourceRecord;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLStreetDataHandler;

public class DEU_APPostgreSQLStreetDataHandler extends PostgreSQLStreetDataHandler
{
    public DEU_APPostgreSQLStreetDataHandler(IDataSource dataSourceAccess,
                          IDataSourceRecordConvertor dataConvertor,
                          IIntermediateDataHandler intermediateDataHandler,
                          MMJStreetRecordComparator nameComparator,
                          MMJSegmentComparer segmentComparer,
                          ITempDataRecordHandler tempDataRecordHandler)
    {
       // The six collaborators pass through unchanged, and the base constructor's last argument is
       // given as null.
       super(dataSourceAccess, dataConvertor, intermediateDataHandler,
             nameComparator, segmentComparer, tempDataRecordHandler, null);
    }

    public IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects recordObjects)
    {
        try
        {
           // The record objects must be JDBCDataSourceRecordObjects; any other implementation
           // fails the cast with ClassCastException.
           return new DEU_APStreetDataSourceRecordImpl(
                      new PostgreSQLDataSourceRecord((JDBCDataSourceRecordObjects) recordObjects));

        }
        catch (DataSourceException DSEx)
        {
            // This method declares no checked exceptions, so a DataSourceException from building
            // the record is wrapped in StreetRecordException, which therefore has to be unchecked.
            throw new JDBCStreetDataHandler.StreetRecordException(DSEx);
        }
    }

    protected MultiSegmentStreet makeMultiSegmentStreet(MMJStreetRecord streetRecord)
    {
        // A new multi-segment street is made on each call, starting from the given street record.
        return new DEU_APMultiSegmentStreet(streetRecord, getSegmentComparer());
    }

}
