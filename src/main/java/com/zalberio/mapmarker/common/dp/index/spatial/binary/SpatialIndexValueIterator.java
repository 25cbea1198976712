/*
 * Decodes SpatialIndexValue records from a DataInputStream, creating a fresh value for each record
 * and filling it from the stream's current position.
 */
package com.zalberio.mapmarker.common.dp.index.spatial.binary;

import com.zalberio.mapmarker.utils.DataInputStreamIterator;

import java.io.DataInputStream;
import java.io.IOException;

public class SpatialIndexValueIterator extends DataInputStreamIterator<SpatialIndexValue>
{

	@Override
	protected SpatialIndexValue read(DataInputStream stream) throws IOException
	{
		SpatialIndexValue value = new SpatialIndexValue();		
		value.read(stream);		
		return value;
	}	
}
