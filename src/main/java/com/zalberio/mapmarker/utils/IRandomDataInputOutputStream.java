package com.zalberio.mapmarker.utils;

import java.io.Closeable;
import java.io.DataInput;
import java.io.DataOutput;

/**
 * Combines seekable positioning, binary read/write and close into one type.
 */
public interface IRandomDataInputOutputStream extends IRandomAccessStream,
	DataInput, DataOutput,
	Closeable
{
	// just a convenience interface to define what an IRandomDataInputOutputStream needs
	// to be
}
