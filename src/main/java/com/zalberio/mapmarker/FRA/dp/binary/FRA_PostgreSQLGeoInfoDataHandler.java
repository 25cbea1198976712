/*
 * Produces geo info records from PostgreSQL for FRA, wrapping each JDBC row in an
 * FRA_GeoInfoDataSourceRecordImpl. getNextDataRecord keeps a buffer in m_dataRecords, refills it
 * from getNextDataRecords when it is empty, and returns its head, so callers see a flat stream of
 * records while the parent fetches them in groups.
 */
package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.FRA.dp.FRA_GeoInfoDataSourceRecordImpl;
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
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLGeoInfoDataHandler;

import java.util.List;

/**
 * Even though FRA will populate this using Postgres, this needs to be
 * overridden in  FRA to return an instance of FRA_GeoInfoDataSourceRecordImpl
 */
public class FRA_PostgreSQLGeoInfoDataHandler extends PostgreSQLGeoInfoDataHandler
{
	/**
	 * Records from the last fetched batch that have not been returned yet; null before the first
	 * call and after the source runs out.
	 */
	private List m_dataRecords;
	
	public FRA_PostgreSQLGeoInfoDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor dataConvertor, IIntermediateDataHandler intermediate, ITempDataRecordHandler recordBuilder)
	{
        super(dataSourceAccess, dataConvertor, intermediate, recordBuilder);
	}

	/**
	 * Overridden to return a FRA_GeoInfoDataSourceRecordImpl.
	 */ 
	protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects inObjects)
	{
		// The cast relies on the objects passed in being JDBCDataSourceRecordObjects.
		return new FRA_GeoInfoDataSourceRecordImpl(new PostgreSQLDataSourceRecord((JDBCDataSourceRecordObjects)inObjects));
	}
	
    /**
     * Overridden to allow grouping of records. 
     */
    public Object getNextDataRecord() throws DataCreationException
    {
        try
        {
            if ( m_dataRecords == null || m_dataRecords.isEmpty() )
                m_dataRecords = getNextDataRecords();
        
            // A null batch marks the end of the data and is passed on to the caller as null.
            if ( m_dataRecords == null )
                return null;
        
            Object curRecord = m_dataRecords.get(0);
            // Removing the head keeps the rest for later calls: with a batch of three, three calls
            // return them in order and the fourth fetches a new batch.
            m_dataRecords.remove(0);
            return curRecord;
        }
        catch ( DataSourceException DSEx )
        {
            // makeDataCreationException converts the fetch failure into the declared exception
            // type.
            throw makeDataCreationException(DSEx);
        }
    }
}
