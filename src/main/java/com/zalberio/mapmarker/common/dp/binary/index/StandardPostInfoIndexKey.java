/*
 * Postal index key; the no-argument form wraps a new StandardPostalBase for read to fill in place.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;

public class StandardPostInfoIndexKey extends PostInfoIndexKey
{
	public StandardPostInfoIndexKey()
	{
		this( new StandardPostalBase() );
	}

	public StandardPostInfoIndexKey( StandardPostalBase postalBase )
	{
		super( postalBase );
	}
}
