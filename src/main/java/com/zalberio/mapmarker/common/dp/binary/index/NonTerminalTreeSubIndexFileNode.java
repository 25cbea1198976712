/*
 * File node for a non-terminal tree level; its value is read as an ISingleThreadedNextIndexValue,
 * so any other value type fails the cast.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.IOException;

public class NonTerminalTreeSubIndexFileNode extends AbstractTreeSubIndexFileNode
{
	public NonTerminalTreeSubIndexFileNode( MapMarkerIndexKey key, Object value )
	{
		super( key, value );
	}

	public void readValue( DataInput in ) throws IOException
	{
		( ( ISingleThreadedNextIndexValue ) getValue() ).read( in );
	}
}
