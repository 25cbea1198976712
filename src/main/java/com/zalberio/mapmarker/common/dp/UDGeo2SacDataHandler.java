/*
 * Gathers geo-to-SAC records, sorted by MMJGeo2SacRecordComparator.
 */
package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecordComparator;

public class UDGeo2SacDataHandler extends AbstractUDNonStreetDataHandler {

	public UDGeo2SacDataHandler() 
	{
		super(new MMJGeo2SacRecordComparator());
	}

}
