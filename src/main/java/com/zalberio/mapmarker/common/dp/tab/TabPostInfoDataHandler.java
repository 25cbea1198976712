package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.AbstractPostInfoDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;

/**
 * A handler for creating postinfo data from TAB files.
 */
public class TabPostInfoDataHandler extends AbstractPostInfoDataHandler
{
	/** name of the postinfo input table property */
	protected static final String POSTINFO_INPUT_TABLE_PROP_NAME = "postInfo_inputTable";

	/**
	 * Creates a new instance.
	 *
	 * @param dataSourceAccess an <code>IDataSource</code> instance for this
	 * 		handler to use
	 * @param dataConvertor an <code>IDataSourceRecordConvertor</code> for this
	 * 		handler to use
	 * @param intermediateHandler an <code>IIntermediateDataHandler</code> for
	 *		this handler to use
	 * @param tempHandler a <code>ITempDataRecordHandler</code> for this
	 * 		handler to use
	 */
	public TabPostInfoDataHandler( IDataSource dataSourceAccess, IDataSourceRecordConvertor dataConvertor,
	                               IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler )
	{
		super( dataSourceAccess, dataConvertor, intermediateHandler, tempHandler );
	}	// public constructor

	/**
	 * Open the data source access.
	 *
	 * This implementation retrieves the name of the postinfo input table
	 * from the properties and passes it to
	 * <code>getDataSourceAccess().open( ... )</code> as an argument.
	 *
	 * @throws DataSourceException if an error occurs opening the data source
	 */
	protected void openDataSourceAccess() throws DataSourceException
	{
		// The open call receives a single argument, the table name from the properties. It is null
		// when the property is unset.
		String[] accessArgs = new String[1];
		accessArgs[0] = getDataProperties().getProperty( POSTINFO_INPUT_TABLE_PROP_NAME );
		getDataSourceAccess().open( accessArgs );
	}	// protected method openDataSourceAccess

	/**
	 * Make a data source record, based on the specified data source
	 * record 'objects'.
	 *
	 * This implementation simply returns <code>new TabPostInfoDataSourceRecord( (TabDataSourceRecordObjects)objects )</code>.
	 *
	 * @param objects the TAB file data record objects object.
	 * @return the created data source record.
	 */
	protected IDataSourceRecord makeDataSourceRecord( IDataSourceRecordObjects objects )
	{
		// The cast assumes TAB record objects; any other type fails with ClassCastException.
		return new TabPostInfoDataSourceRecord( (TabDataSourceRecordObjects)objects );
	}	// protected method makeDataSourceRecord
}
