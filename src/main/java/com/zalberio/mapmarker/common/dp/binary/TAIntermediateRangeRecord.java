/*
 * Range record that keeps all construction logic in its abstract base and only supplies
 * TAIntermediateRecord as the element type through makeDataRecord.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.IIntermediateDataRecord;
import com.zalberio.mapmarker.common.dp.TAIntermediateRecord;

import java.io.IOException;

public class TAIntermediateRangeRecord extends AbstractIntermediateRangeRecord
{

	public TAIntermediateRangeRecord(String singleRecord)
	{
		super(singleRecord);
	}

	public TAIntermediateRangeRecord(byte[] bytes) throws IOException
	{
		super(bytes);
	}

	public TAIntermediateRangeRecord(IIntermediateDataRecord[] records)
	{
		super(records);
	}

	/**
	 * Called by the base class whenever it needs a fresh, empty element record.
	 */
	@Override
	protected IIntermediateDataRecord makeDataRecord()
	{
		return new TAIntermediateRecord();
	}

}
