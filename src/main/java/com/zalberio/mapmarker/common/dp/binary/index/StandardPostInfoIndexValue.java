/*
 * Postal offset value whose no-argument form starts at -1 until read sets it.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class StandardPostInfoIndexValue extends PostInfoIndexValue
{
	public StandardPostInfoIndexValue( long postalOffset )
	{
		super( postalOffset );
	}

	public StandardPostInfoIndexValue()
	{
		this( -1L );
	}
}
