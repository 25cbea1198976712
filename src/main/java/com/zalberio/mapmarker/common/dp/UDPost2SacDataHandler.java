/*
 * Gathers post-to-SAC records, sorted by MMJPost2SacRecordComparator.
 */
package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.MMJPost2SacRecordComparator;

public class UDPost2SacDataHandler extends AbstractUDNonStreetDataHandler 
{
	public UDPost2SacDataHandler() {
		super(new MMJPost2SacRecordComparator());
	}

}
