package com.zalberio.mapmarker.CAN.dp.CANPost;

import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * An interface for outputting ICANPostDataSourceRecordObjects objects.
 *
 */
public interface IDataSourceRecordObjectsOutputer
{
	/**
	 * Callers are expected to open before putRecord and close when done.
	 */
	public void open() throws DataSourceException;

	public void close() throws DataSourceException;

	public void putRecord(ICANPostDataSourceRecordObjects canPostDataSourceRecordObjects) throws DataSourceException;

	/**
	 * Returns the outputer's statistics (record count and such) as a String.
	 */
	public String getStatistics();
}
