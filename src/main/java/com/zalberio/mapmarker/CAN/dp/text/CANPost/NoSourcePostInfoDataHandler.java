/*
 * Post info data handler whose open step does nothing and which makes records by casting the
 * objects it is given. The constructor forwards every argument to the base class unchanged.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.common.dp.AbstractPostInfoDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.IPostInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;

/**
 * This implementation should be used if you do not wish to select data from a
 * source, instead programatically creating lookups using your own code.
 */
public class NoSourcePostInfoDataHandler extends AbstractPostInfoDataHandler
{

public NoSourcePostInfoDataHandler(IDataSource dataSource, IDataSourceRecordConvertor dataSourceRecordConvertor, IIntermediateDataHandler intermediateDataHandler, ITempDataRecordHandler tempDataRecordHandler)
{
	super(dataSource, dataSourceRecordConvertor, intermediateDataHandler, tempDataRecordHandler);
}

/**
 * Left empty since there is no external source to open; record objects come from the configured
 * IDataSource directly.
 */
public void openDataSourceAccess() throws DataSourceException
{

}

protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects dataSourceRecordObjects)
{
	// The objects must implement IPostInfoDataSourceRecord, as the placeholder from
	// NoSourcePostInfoDataSource does; any other type throws ClassCastException.
	return (IPostInfoDataSourceRecord)dataSourceRecordObjects;
}

}
