package com.zalberio.mapmarker.CAN.dp.merge.close;

import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * Provides an input source to merge.
 *
 *
 *
 */

public interface ICloseMatchInputSource {
	/**
	 * Get the next input record to merge.  If all records have been
	 * processed then null is returned (and all subsequent calls to this
	 * method should return null).
	 *
	 * @return the next input record to merge.  Can return null if all data has
	 *         been processed.
	 */
	public SingleSACMergeInputRecord getNextCloseMatchRecord()
	    throws DataSourceException;
}
