package com.zalberio.mapmarker.common.dp.postgresql;

import com.zalberio.mapmarker.common.dp.AbstractGeoInfoDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.GeoInfoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;

/**
 * PostgreSQL implementation of IGeoInfoDataHandler
 */
public class PostgreSQLGeoInfoDataHandler extends AbstractGeoInfoDataHandler
{
	/**
	 * Creates the data handler
	 * @param dataSourceAccess The data source implementation
	 * @param dataConvertor The data convertor
	 * @param intermediateData The intermediate data, or temp files handler
	 * @param tempDataRecordHandler The tem data record handler that allows intermediate data to be saved to temp files
	 */
    public PostgreSQLGeoInfoDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor dataConvertor,
                           IIntermediateDataHandler intermediateData, ITempDataRecordHandler tempDataRecordHandler)
    {
        // Opening is deferred to openDataSourceAccess, which reads the connection and select
        // properties.
        super(dataSourceAccess, dataConvertor, intermediateData, tempDataRecordHandler);
    }
    
    /**
     * Opens the data source implementation. Called by prepare()
     * @throws DataSourceException An exception occurred while opening the data source implementation.
     */
    protected void openDataSourceAccess() throws DataSourceException
    { PostgreSQLDataHandler.openDataSource(getDataSourceAccess(), getDataProperties()); }

	/**
	 * The data objects must come from a JDBC source, or the cast throws ClassCastException.
	 */
	protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects dataObjects)
	{ return(new GeoInfoDataSourceRecordImpl(new PostgreSQLDataSourceRecord((JDBCDataSourceRecordObjects)dataObjects))); }
}
