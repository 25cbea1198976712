package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;

/**
 * A <code>IMergeInputRecordBuilder</code> class handles building
 * <code>IMergeInputRecord</code> objects based on a source record. The reason for having
 * this interface rather then simply using a constructor, is that one <code>IMergeInputRecord</code>
 * instance results from multiple <code>IStreetDataSourceRecord</code> objects.
 */
public interface IMergeInputRecordBuilder {

	/**
	 * Returns an <code>IMergeInputRecord</code> represents a relevent part of the data passed in.
	 * @return null if nothing useful for the merge can be obtained by the input.
	 * @throws com.zalberio.mapmarker.common.dp.DataSourceException
	 */
	public IMergeInputRecord makeRecord(IStreetDataSourceRecord record) throws DataSourceException;
}
