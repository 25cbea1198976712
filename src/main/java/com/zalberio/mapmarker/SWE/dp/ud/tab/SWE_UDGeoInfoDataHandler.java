/*
 * Adapts the user-dictionary non-street handler to geoInfo records by supplying a geoInfo record
 * comparator; SWE_TabUDDataProvider creates it.
 */
package com.zalberio.mapmarker.SWE.dp.ud.tab;

import com.zalberio.mapmarker.common.dp.AbstractUDNonStreetDataHandler;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecordComparator;

/**
 * GeoInfo data handler for SWE user dictionaries.
 */
public class SWE_UDGeoInfoDataHandler extends AbstractUDNonStreetDataHandler {
    public SWE_UDGeoInfoDataHandler() {
		super(new MMJGeoInfoRecordComparator());
	}

}
