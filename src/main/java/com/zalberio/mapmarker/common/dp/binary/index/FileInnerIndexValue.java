/*
 * Index value stored in a random access file as the wrapped value then its next-value link.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

public class FileInnerIndexValue extends InnerIndexValue
{
	public FileInnerIndexValue( MapMarkerIndexValue value, InnerIndexLink nextValue)
	{
		super(value, nextValue);
	}
	
	
	public FileInnerIndexValue( MapMarkerIndexValue value)
	{
		super(value);
	}	


	public void write(RandomAccessFile out) throws IOException
	{
		this.getValue().write(out);
		this.getNextValueLink().write(out);
	}



	public void read(RandomAccessFile in) throws IOException
	{
		// Must read fields in the order write emits them, value then link.
		this.getValue().read(in);
		this.getNextValueLink().read(in);
	}
}
