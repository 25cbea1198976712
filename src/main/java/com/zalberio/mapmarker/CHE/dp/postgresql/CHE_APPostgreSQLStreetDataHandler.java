package com.zalberio.mapmarker.CHE.dp.postgresql;

import com.zalberio.mapmarker.CHE.dp.CHE_APStreetDataSourceRecordImpl;
import com.zalberio.mapmarker.CHE.dp.binary.CHE_APMultiSegmentStreet;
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

/**
 * StreetDataHandler for the address points.
 *
 */
public class CHE_APPostgreSQLStreetDataHandler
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
    public CHE_APPostgreSQLStreetDataHandler(IDataSource dataSourceAccess,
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
            // Wraps the PostgreSQL record in the address point street record; dsro must be a
            // JDBCDataSourceRecordObjects or the cast fails.
            return new CHE_APStreetDataSourceRecordImpl(
                new PostgreSQLDataSourceRecord((JDBCDataSourceRecordObjects) dsro));
        }
        catch (DataSourceException DSEx)
        {
            // really should ba a DSE?
            throw new JDBCStreetDataHandler.StreetRecordException(DSEx);
        }
    }

    /**
     * Gets a multi-segment street instance.
     *
     * @param street
     *            the street record
     * @return an <code>MultiSegmentStreet</code>
     */
    protected MultiSegmentStreet makeMultiSegmentStreet(MMJStreetRecord street)
    {
        // Uses the address point multi-segment type with the comparer held by the base handler.
        return new CHE_APMultiSegmentStreet(street, getSegmentComparer());
    }

}
