package com.zalberio.mapmarker.common.dp.postgresql;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.StreetDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCStreetDataHandler;

/**
 * PostgreSQL implementation of IStreetDataHandler
 */
public class PostgreSQLStreetDataHandler extends JDBCStreetDataHandler
{
	/**
	 * Creates the data handler
	 * @param dataSourceAccess The data source implementation
	 * @param dataConvertor The data convertor
	 * @param intermediateData The intermediate data, or temp files handler
	 * @param streetComparator A comparer for street data
	 * @param segmentComparer A comparar for segment data (for sorting address data)
	 * @param tempDataRecordHandler The tem data record handler that allows intermediate data to be saved to temp files
	 * @param intermediateHouseData The intermediate house data
	 */
    public PostgreSQLStreetDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor dataConvertor,
                           IIntermediateDataHandler intermediateData, MMJStreetRecordComparator streetComparator,
                           MMJSegmentComparer segmentComparer, ITempDataRecordHandler tempDataRecordHandler,
                           com.zalberio.mapmarker.common.dp.IIntermediateDataHandler intermediateHouseData)
    {
        // The house data handler is kept by JDBCStreetDataHandler and attached to each street
        // record built below.
        super(dataSourceAccess, dataConvertor, intermediateData, streetComparator, segmentComparer, tempDataRecordHandler, intermediateHouseData);
    }
    
    /**
     * Opens the data source implementation. Called by prepare()
     * @throws DataSourceException An exception occurred while opening the data source implementation.
     */
    @Override
    protected void openDataSourceAccess() throws DataSourceException
    { PostgreSQLDataHandler.openDataSource(getDataSourceAccess(), getDataProperties()); }

	@Override
	public IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects dataObjects)
	{ 
            // Building a street record can throw DataSourceException, which this signature cannot
            // declare; it is wrapped in StreetRecordException so that
            // JDBCStreetDataHandler.prepare() can turn it into DataCreationException 101.
            try
            { return(new StreetDataSourceRecordImpl(new PostgreSQLDataSourceRecord((JDBCDataSourceRecordObjects)dataObjects), getIntermediateHouseDataHandler())); }
            catch(DataSourceException DSEx)
            { throw(new StreetRecordException(DSEx)); }
        }
}
