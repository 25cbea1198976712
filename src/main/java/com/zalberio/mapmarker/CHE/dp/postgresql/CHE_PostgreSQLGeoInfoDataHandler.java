package com.zalberio.mapmarker.CHE.dp.postgresql;

import com.zalberio.mapmarker.CHE.dp.CHE_GeoInfoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSourceRecord;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLGeoInfoDataHandler;

/**
 * CHE Implementation of the Geo info data handler.
 *
 */
public class CHE_PostgreSQLGeoInfoDataHandler extends PostgreSQLGeoInfoDataHandler
{		
	/**
	 * Constructor.
	 * @param dataSourceAccess - the data source access to use
	 * @param dataConvertor - the data convertor to use
	 * @param intermediateHandler - the data handler for the intermediate files
	 * @param tempHandler - the temporary record handler
	 */
	public CHE_PostgreSQLGeoInfoDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor dataConvertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler) 
	{
		// Everything but record creation is inherited unchanged.
		super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
	}

	/**
	 * Gets a data source record instance.
	 * 
	 * @return an <code>IDataSourceRecord</code>
	 */
	protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects dsro) 
	{
        // dsro must be a JDBCDataSourceRecordObjects; the record is wrapped in the CHE geo info
        // implementation.
        return new CHE_GeoInfoDataSourceRecordImpl(new PostgreSQLDataSourceRecord((JDBCDataSourceRecordObjects) dsro));
 	}
}
