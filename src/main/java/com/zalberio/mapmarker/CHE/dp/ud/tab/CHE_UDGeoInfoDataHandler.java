package com.zalberio.mapmarker.CHE.dp.ud.tab;

import com.zalberio.mapmarker.common.dp.AbstractUDNonStreetDataHandler;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecordComparator;

/**
 * Data handler for Switzerland user dictionary geoinfo data.
 */
public class CHE_UDGeoInfoDataHandler extends AbstractUDNonStreetDataHandler
{

    /**
     * Constructor.
     */
    public CHE_UDGeoInfoDataHandler()
    {
        // Call the constructor of the superclass
        super(new MMJGeoInfoRecordComparator());
    }
}
