/*
 * Describes a value read from input whose offset the loaders use to load the next level's
 * sub-index.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.IOException;

public interface INextIndexValue
{
	void read( DataInput in) throws IOException;
	
	long getOffset();
}
