package com.zalberio.mapmarker.CAN.dp.CANPost;

import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * General interface for reading POMDS address elements.
 *
 */
public interface ICANPostSource
{
	/**
	 * Returns the next record, or null when there are no more records.
	 */
	public ICombinedRecord getNextRecord() throws DataSourceException;
}
