package com.zalberio.mapmarker.NZL.dp.ud.tab;

import com.zalberio.mapmarker.common.dp.AbstractUDNonStreetDataHandler;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecordComparator;

/**
 * This class defines the NZL implementation of a User dictionary (UD) geoinfo data handler. This class
 * does not include any logic for processing data records; it supplies a geoinfo record
 * comparator to the UD non-street data handler.
 *
 * @see com.zalberio.mapmarker.common.dp.AbstractUDNonStreetDataHandler
 */
public class NZL_UDGeoInfoDataHandler extends AbstractUDNonStreetDataHandler
{

    /**
     * Creates the handler with a geoinfo record comparator.
     *
     */
    public NZL_UDGeoInfoDataHandler()
    {
        // The comparator given to the superclass decides how geoinfo records are ordered and
        // matched; this class adds nothing else.
        super(new MMJGeoInfoRecordComparator());
    }
}
