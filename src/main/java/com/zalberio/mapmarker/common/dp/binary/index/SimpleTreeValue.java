/*
 * Holder for one char, read back through getValue.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

class SimpleTreeValue
{
	private char value;

	public SimpleTreeValue( char c )
	{
		super();
		this.value = c;
	}

	public char getValue()
	{
		return value;
	}
}
