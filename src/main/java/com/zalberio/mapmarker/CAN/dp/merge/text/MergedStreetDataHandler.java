/*
 * Reads merged street records by pairing a new MergedDataSource with the given convertor and file
 * handler, opening that source on the path held in the INPUT_MERGED_DATA_SET_PATH property, and
 * passing each record object on as a data source record without conversion.
 */
package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.CAN.dp.CAN_MergedIntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.CAN.dp.CAN_MergedStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.CAN.dp.merge.AbstractMergeStreetDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;

/**
 * Handler of merged street data source records.
 */
public class MergedStreetDataHandler extends AbstractMergeStreetDataHandler {

	/**
	 * Inits the handler.
	 * @param untabdata_template_data_converter The convertor to use.
	 * @param untabdataFile_access_handler The data file access handler.
	 */
	public MergedStreetDataHandler(CAN_MergedStreetDataSourceRecordConvertor untabdata_template_data_converter,
								   CAN_MergedIntermediateStreetDataFileFormatHandler untabdataFile_access_handler) {
		// Each handler builds its own MergedDataSource.
		super(new MergedDataSource(), untabdata_template_data_converter, untabdataFile_access_handler);
	}

	/**
	 * @see AbstractMergeStreetDataHandler#openDataSourceAccess()
	 */
	@Override
	protected void openDataSourceAccess() throws DataSourceException {
		String[] arguments = new String[1];
		// The path is the only argument handed to open.
		arguments[0] = this.getDataProperties().getProperty("INPUT_MERGED_DATA_SET_PATH");
		this.getDataSourceAccess().open(arguments);
	}

	@Override
	protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects untab_data_object) {
		// The object must already implement IDataSourceRecord, otherwise this cast throws
		// ClassCastException.
		return(IDataSourceRecord) untab_data_object;
	}
}
