/*
 * Handles geoinfo data for Finnish user dictionaries, reusing the base non-street handler with
 * geoinfo records ordered by MMJGeoInfoRecordComparator.
 */
package com.zalberio.mapmarker.FIN.dp.ud.tab;

import com.zalberio.mapmarker.common.dp.AbstractUDNonStreetDataHandler;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecordComparator;

public class FIN_UDGeoInfoDataHandler extends AbstractUDNonStreetDataHandler
{
    public FIN_UDGeoInfoDataHandler ()
    {
        super (new MMJGeoInfoRecordComparator());
    }
}
