package com.zalberio.mapmarker.USA.dp.gs;

import com.centrus.geostan.GeoStan;
import com.zalberio.mapmarker.common.dp.AbstractUDNonStreetDataHandler;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecordComparator;

import java.util.Properties;

/**
 * A geo-to-SAC data handler that uses GeoStan.
 * 
 */

public class USA_GS_Geo2SacDataHandler
extends AbstractUDNonStreetDataHandler
{
        /**
       * A geo-to-SAC fetcher to handle fetching the SAC.
         */
private USA_GS_Geo2SacFetcher m_Geo2SacFetcher;

        /**
         * A GeoStan object.
       */
       private  GeoStan GS;

        /**
         * Constructor for a USA_GS_Geo2SacDataHandler.
         * 
         * @param dataProperties    Text properties describing a USA_GS_Geo2SacDataHandler.
         * @param gs    The GeoStan object used for lookups.
         * @throws DataCreationException    If a USA_GS_Geo2SacDataHandler could not be correctly created.
         */
public USA_GS_Geo2SacDataHandler
                (
                Properties dataProperties,
                GeoStan gs
                )
       throws DataCreationException
{
    // The comparator passed up decides how records held by the base handler are ordered;
    // geo-to-SAC records need their own ordering.
    super (new MMJGeo2SacRecordComparator());
    GS = gs;
    try
        {
        // The fetcher shares the same GeoStan object, so every lookup through this handler resets
        // and reuses that one GeoStan state.
        m_Geo2SacFetcher = new USA_GS_Geo2SacFetcher(dataProperties,GS);
        }
       catch (DataDictionaryIntializationException e)
        {
        // A data dictionary failure in the fetcher is reported to callers as a creation failure
        // with code 500, keeping the original as cause.
        throw new DataCreationException (DataCreationException.POSTINFO_DATA_FILE, e);
        }
}

        /**
         * Gets a list of financial centers for the passed address.
         * 
         * @param geoBase    The geographic address of a record or point
         * @return    An array of integers.  Each integer is presumed to be a financial center
       *                  with the link passing through the address described by geoBase.  If no
         *                  financial center could be found, the array holds a single invalid SAC.
       */
public int[] getGeo2Sac(IGeoBase geoBase)
{
    // The fetcher never returns an empty array: with no match or on a GeoStan error it holds a
    // single FAKE_SAC.
    return m_Geo2SacFetcher.getGeo2Sac(geoBase);
}

}
