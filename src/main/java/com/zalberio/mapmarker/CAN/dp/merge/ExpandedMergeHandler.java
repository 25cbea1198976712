package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.CAN.dp.tab.CAN_TabWithIDStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

/**
 * The ExpandedMergeHandler class reads its street records from an IDataSource.
 */
public class ExpandedMergeHandler extends AbstractMergeHandler {

	private IDataSource m_dataSource;

	public ExpandedMergeHandler(IDataSource mergeSource, IMergeInputRecordBuilder inputBuilder, IInputRecordMerger merger, IMergeOutputRecordOutputer outputer) {
		super(inputBuilder, merger, outputer);
		m_dataSource = mergeSource;
	}

	/**
	 * The IDataSource returns TabDataSourceRecordObjects, need to be converted to IStreetDataSourceRecord
	 * @return null when the data source has no more records
	 * @throws com.zalberio.mapmarker.common.dp.DataSourceException
	 */
	protected IStreetDataSourceRecord getNextDataSourceRecord() throws DataSourceException {
		// The source is assumed to return TabDataSourceRecordObjects; other types fail with a
		// ClassCastException.
		TabDataSourceRecordObjects objects = (TabDataSourceRecordObjects) m_dataSource.getNextDataSourceRecordObjects();
		if (objects != null) {
			return new CAN_TabWithIDStreetDataSourceRecord(objects);
		}
		return null;
	}
}
