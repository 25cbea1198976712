/*
 * Geoinfo data handler for French user dictionaries that only gives the base class a
 * MMJGeoInfoRecordComparator for comparing geoinfo records.
 */
package com.zalberio.mapmarker.FRA.dp.ud.tab;

import com.zalberio.mapmarker.common.dp.AbstractUDNonStreetDataHandler;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecordComparator;

public class FRA_UDGeoInfoDataHandler extends AbstractUDNonStreetDataHandler
{
    public FRA_UDGeoInfoDataHandler()
    {
        super(new MMJGeoInfoRecordComparator());
    }
}
