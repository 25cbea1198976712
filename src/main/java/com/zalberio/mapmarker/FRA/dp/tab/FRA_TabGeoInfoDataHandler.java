package com.zalberio.mapmarker.FRA.dp.tab;

import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabGeoInfoDataHandler;

/**
 * Extends TabGeoInfoDataHandler to return FRA_TabGeoInfoDataSourceRecord instances.
 */
public class FRA_TabGeoInfoDataHandler extends TabGeoInfoDataHandler {

	/**
	 * Initialises a new instance, taking the TabGeoInfo specific implementations of the 4 key base classes.
	 * 
	 * @param dataSourceAccess The TabGeoInfo specific implementation of IDataSource.
	 * @param dataConvertor The TabGeoInfo specific implementation of IDataSourceRecordConvertor.
	 * @param intermediateHandler The TabGeoInfo specific implementation of IIntermediateDataHandler.
	 * @param tempdataHandler The TabGeoInfo specific implementation of ITempDataRecordHandler.
	 */
	public FRA_TabGeoInfoDataHandler( IDataSource dataSourceAccess, IDataSourceRecordConvertor dataConvertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempdataHandler ) {
		// All four collaborators go straight to the base class; this subclass only changes which
		// record type is built.
		super( dataSourceAccess, dataConvertor, intermediateHandler, tempdataHandler );
	}

	/**
	 * Factory hook called by the base handler for each record, so every record it yields is an
	 * FRA_TabGeoInfoDataSourceRecord.
	 */
	protected IDataSourceRecord makeDataSourceRecord( IDataSourceRecordObjects objects ) {
		// The cast assumes the base handler only passes TabDataSourceRecordObjects here; any other
		// IDataSourceRecordObjects type fails with a ClassCastException.
		return( new FRA_TabGeoInfoDataSourceRecord( ( TabDataSourceRecordObjects )objects ) );
	}

}
