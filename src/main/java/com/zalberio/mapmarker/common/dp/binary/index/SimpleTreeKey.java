/*
 * Comparable int key used by the sample tree, equal when the two ints match.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

class SimpleTreeKey implements Comparable
{
	private int keyValue;

	public SimpleTreeKey( int keyValue )
	{
		this.keyValue = keyValue;
	}

	public int compareTo( Object o2 )
	{
		SimpleTreeKey key2 = ( SimpleTreeKey ) o2;
		// Difference of the ints; for example, 3 against 7 gives -4.
		return keyValue - key2.keyValue;
	}

	public boolean equals( Object that )
	{
		SimpleTreeKey thatKey = ( SimpleTreeKey ) that;
		return keyValue == thatKey.keyValue;
	}

}
