package com.zalberio.mapmarker.common.dp.intermediate;

import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * Interface of a handler that stores intermediate data and retrieves it by ID
 * 
 *  
 *  **/

public interface IIntermediateDataHandler
{
	/**
	 * This must be called before data is put or fetched.
	 */
	public void open() throws DataSourceException;
	
	public void close() throws DataSourceException;
	
	public void cleanUp() throws DataSourceException;
	
	/**
	 * The returned ID is the only way to get the item back through getIntermediateData.
	 */
	public IDataRecordID putIntermediateData(Object intermediateDataItem) throws DataSourceException;
	
	public Object getIntermediateData(IDataRecordID dataRecordID) throws DataSourceException;
}
