package com.zalberio.mapmarker.XWG.dp.intermediate;

import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateDataItem;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Class that stores the XWG record as the intermediate data store
 * for the intermediate data file format handlers.
 */

public class XWG_IntermediateDataItem extends IntermediateDataItem
{
	/**
	 * Adds no fields; the layout is exactly that of IntermediateDataItem, so read must mirror
	 * write.
	 */
	public void write(DataOutput output) throws IOException, MMJEDataCorruptedException
	{
		super.write(output);
	}

	public void read(final DataInput input) throws IOException, MMJEDataCorruptedException
	{
		super.read(input);
	}
}
