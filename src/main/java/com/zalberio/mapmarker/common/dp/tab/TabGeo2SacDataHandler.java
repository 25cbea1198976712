package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.AbstractGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;

/**
 * A <code>TabGeo2SacDataHandler</code> reads geo to sac records from a tab file.
 * 
 *  
 */
public class TabGeo2SacDataHandler extends AbstractGeo2SacDataHandler {

	/** Property name to indicate the input tab file for the geo to sac information */
	static protected final String GEO2SAC_INPUT_TABLE_PROP_NAME = "geo2sac_inputTable";
 
	/**
	 * Class constructor.
	 * 
	 * @param dataSourceAccess
	 *            an <code>IDataSource</code> for retrieving records from a
	 *            source data file.
	 * @param dataConvertor
	 *            an <code>IDataSourceRecordConvertor</code> for converting
	 *            data from a source data file into objects of this class.
	 * @param intermediateHandler
	 *            an <code>IIntermediateDataHandler</code> for writing the
	 *            converted records to an intermediate file.
	 * @param tempHandler
	 *            an <code>ITempDataRecordHandler</code> for writing
	 *            temporary records.
	 */
	public TabGeo2SacDataHandler(IDataSource dataSourceAccess,
			IDataSourceRecordConvertor dataConvertor,
			IIntermediateDataHandler intermediateHandler,
			ITempDataRecordHandler tempHandler) {
		// All the work is done by the base class; this subclass only supplies how the source is
		// opened and how records are built.
		super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
	}
 

	/**
	 * Initialize DataSource access
	 * 
	 * @throws DataSourceException
	 *             if an error occurs initializing the data source access
	 *             component.
	 */
	@Override
	protected void openDataSourceAccess() throws DataSourceException {
		// Only the file name is passed, so open() reads every record of the table.
		String[] sourceTabInfo = new String[1];
		// If the property is missing this is null, and open() then fails before any table is
		// opened.
		sourceTabInfo[0] = getDataProperties().getProperty(
				GEO2SAC_INPUT_TABLE_PROP_NAME);
		getDataSourceAccess().open(sourceTabInfo);

	}

	/**
	 * Make a new <code>TabGeo2SacDataSourceRecord</code> from data retrieved
	 * from the input source data
	 * 
	 * @param input
	 *            An <code>IDataSourceRecordObjects</code> containing the data
	 *            objects retrieved from the source data
	 * 
	 * @return a new <code>TabGeo2SacDataSourceRecord</code> from data
	 *         retrieved from the input source data
	 */
	@Override
	protected IDataSourceRecord makeDataSourceRecord(
			IDataSourceRecordObjects input) {
		// The cast holds only when the data source is a TabFileDataSource, which is what builds
		// TabDataSourceRecordObjects.
		return new TabGeo2SacDataSourceRecord(
				(TabDataSourceRecordObjects) input);
	}
 
}
