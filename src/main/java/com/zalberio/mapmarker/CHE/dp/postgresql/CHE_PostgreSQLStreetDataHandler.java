package com.zalberio.mapmarker.CHE.dp.postgresql;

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
 * StreetDataHandler for CHE.
 *
 */
public class CHE_PostgreSQLStreetDataHandler
    extends PostgreSQLStreetDataHandler
{
    /**
     *
     * @param dataSourceAccess
     *            the data source access to use
     * @param dataConvertor
     *            the data convertor to use
     * @param intermediateHandler
     *            the data handler for the intermediate files
     * @param streetComparator
     *            the street comparator
     * @param segmentComparer
     *            the segment comparator
     * @param tempHandler
     *            the temporary record handler
     *
     */
    public CHE_PostgreSQLStreetDataHandler(IDataSource dataSourceAccess,
        IDataSourceRecordConvertor dataConvertor,
        IIntermediateDataHandler intermediateHandler,
        MMJStreetRecordComparator streetComparator,
        MMJSegmentComparer segmentComparer,
        ITempDataRecordHandler tempHandler)
    {
        // The final argument is passed as null to the base constructor.
        super(dataSourceAccess, dataConvertor, intermediateHandler,
            streetComparator, segmentComparer, tempHandler, null);
    }

    /**
     * Gets a data source record instance.
     *
     * @return an <code>IDataSourceRecord</code>
     */
    public IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects dsro)
    {
        try
        {
            // dsro must be a JDBCDataSourceRecordObjects or the cast fails.
            return new CHE_StreetDataSourceRecordImpl(
                new PostgreSQLDataSourceRecord((JDBCDataSourceRecordObjects) dsro));
        }
        catch (DataSourceException DSEx)
        {
            // really should ba a DSE?
            throw new JDBCStreetDataHandler.StreetRecordException(DSEx);
        }
    }
}
