/*
 * Value type with no payload: write emits no bytes and read consumes none.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class	MapMarkerIndexNullValue	implements MapMarkerIndexValue
{
	public void	write(DataOutput	out) throws	IOException
	{
	}

	public void	read(DataInput in) throws IOException
	{
	}
}
