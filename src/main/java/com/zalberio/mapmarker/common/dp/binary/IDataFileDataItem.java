package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A data item is read and written with the file metadata, which may hold shared masks that the
 * item refers to by ID.
 */
public interface IDataFileDataItem
{
	/**
	 * Read the data file item data from a binary data file.
	 * 
	 * @param in the source data file.
	 * @param metadata the metadata object for the data file.
	 */
	public void read(DataInput in, MMJDataFileMetadata metadata) throws IOException, MMJEDataCorruptedException;
	
	/**
	 *  Write the data file item data to a binary data file. 
	 * 
	 * @param out the target
	 * @param metadata the metadata object for the data file.
	 */
	public void write(DataOutput out, MMJDataFileMetadata metadata) throws IOException, MMJEDataCorruptedException;
}
