package com.zalberio.mapmarker.USA.dp.gs;

import com.centrus.geostan.GeoStan;
import com.zalberio.mapmarker.USA.dp.binary.USA_PostalBase;
import com.zalberio.mapmarker.common.dp.AbstractUDNonStreetDataHandler;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJPost2SacRecordComparator;

import java.util.Properties;

/**
 * A zip-to-SAC data handler that uses GeoStan.
 * 
 */

public class USA_GS_Post2SacDataHandler
extends AbstractUDNonStreetDataHandler
{

        /**
         * A zip-to-SAC fetcher to handle fetching the SAC.
         */
private USA_GS_Post2SacFetcher m_Post2SacFetcher;

        /**
         * A GeoStan object.
         */
        private  GeoStan GS;

        /**
         * A zip code cached from the previous call to {@link #getPost2Sac getPost2Sac},
         * or -5 if {@link #getPost2Sac getPost2Sac} has not yet been called.
         */
private int lastZip = -5;

       /**
         * The value of {@link #getPost2Sac getPost2Sac} for the zip code {@link #lastZip lastZip},
         * or 0 if {@link #getPost2Sac getPost2Sac} has not yet been called.
         */
private int lastSAC = 0;

        /**
         * Constructor for a USA_GS_Post2SacDataHandler.
         * @param dataProperties    Text properties describing a USA_GS_Post2SacDataHandler.
         * @param gs    The GeoStan object used for lookups.
         * @throws DataCreationException    If a USA_GS_Post2SacDataHandler could not be correctly created.
         */
public USA_GS_Post2SacDataHandler
                (
                Properties dataProperties,
		       GeoStan gs
		)
       throws DataCreationException
{
    // The comparator passed up decides how records held by the base handler are ordered;
    // postal-to-SAC records need their own ordering.
    super (new MMJPost2SacRecordComparator());
	GS = gs;
        try
        {
        m_Post2SacFetcher = new USA_GS_Post2SacFetcher(dataProperties,GS);
        }
       catch (DataDictionaryIntializationException e)
	{
        // A fetcher creation failure is reported as a DataCreationException with code 500, keeping
        // the original as cause.
        throw new DataCreationException (DataCreationException.POSTINFO_DATA_FILE, e);
        }
}

        /**
         * Gets the financial center for the passed zipcode.
         * @param base    The zip code, specified as a {@link com.zalberio.mapmarker.USA.dp.binary.USA_PostalBase USA_PostalBase} object.
         * @return    The financial center for the passed zipcode, or an invalid SAC if there's no financial center.
         */
public int getPost2Sac(IPostalBase base)
{
	// Only a USA_PostalBase is accepted; any other IPostalBase fails here with a
	// ClassCastException.
	int ZipCode = ((USA_PostalBase)base).getBase();
	// Only one zip is remembered, so this cache helps only when the same zip is looked up several
	// times in a row. The starting value -5 makes the first call always miss.
	if (ZipCode == lastZip)
	{
	    return lastSAC;
	}
	// The zip is stored before the lookup, and a FAKE_SAC result is cached as well, so a zip with
	// no SAC is not looked up again while it repeats.
	lastZip = ZipCode;
    lastSAC = m_Post2SacFetcher.getSac(ZipCode);
    return lastSAC;
}

}
