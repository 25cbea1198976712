/*
 * Geo info data handler whose open step does nothing and which makes records by casting the
 * objects it receives. Its constructor passes every argument to the base class unchanged.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.common.dp.AbstractGeoInfoDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.IGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;

/**
 * This implementation should be used if you do not wish to select data from a
 * source, instead programatically creating lookups using your own code.
 */
public class NoSourceGeoInfoDataHandler extends AbstractGeoInfoDataHandler
{

public NoSourceGeoInfoDataHandler(IDataSource dataSource, IDataSourceRecordConvertor dataSourceRecordConvertor, IIntermediateDataHandler intermediateDataHandler, ITempDataRecordHandler tempDataRecordHandler)
{
	super(dataSource, dataSourceRecordConvertor, intermediateDataHandler, tempDataRecordHandler);
}

/**
 * Left empty because there is no external source to open; record objects come straight from the
 * configured IDataSource.
 */
public void openDataSourceAccess() throws DataSourceException
{

}

protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects dataSourceRecordObjects)
{
	// The objects must already implement IGeoInfoDataSourceRecord, as the placeholder from
	// NoSourceGeoInfoDataSource does; any other type throws ClassCastException.
	return (IGeoInfoDataSourceRecord)dataSourceRecordObjects;
}

}
