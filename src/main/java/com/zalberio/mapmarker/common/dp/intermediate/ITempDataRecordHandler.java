/*
 * A store of TempDataRecord objects: open it, add records, read them back in turn with
 * hasNextTempDataRecord and getNextTempDataRecord, then close it. Every method may raise
 * DataSourceException.
 */
package com.zalberio.mapmarker.common.dp.intermediate;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.TempDataRecord;

public interface ITempDataRecordHandler
{

	public void open() throws DataSourceException;
	
	public void addTempDataRecord(TempDataRecord dataRecord) throws DataSourceException;
	
	public boolean hasNextTempDataRecord() throws DataSourceException;
	
	public TempDataRecord getNextTempDataRecord() throws DataSourceException;
	
	public void close() throws DataSourceException;	
		
	public int getTempDataRecordCount() throws DataSourceException;
}
