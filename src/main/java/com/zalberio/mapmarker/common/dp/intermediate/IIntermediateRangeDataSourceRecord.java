/*
 * Declares one accessor that returns a record's intermediate data records as an array.
 */
package com.zalberio.mapmarker.common.dp.intermediate;

import com.zalberio.mapmarker.common.dp.IIntermediateDataRecord;

public interface IIntermediateRangeDataSourceRecord
{

	public IIntermediateDataRecord[] getIntermediateRecordArray();
	
}
