package com.zalberio.mapmarker.USA.dp.gs;

import com.centrus.geostan.City;
import com.centrus.geostan.CityIterator;
import com.centrus.geostan.GeoStan;
import com.centrus.geostan.GeoStanException;
import com.zalberio.mapmarker.USA.dp.binary.USA_GeoBase;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IDataAccess;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Fetcher of the SAC for a state and city.
 * 
 */

public class USA_GS_Geo2SacFetcher 
    implements IDataAccess
{
        /**
         * A constant representing an invalid SAC.
         */
 private static int FAKE_SAC = Integer.MAX_VALUE;

        /**
	 * A GeoStan object.
         */

 private  GeoStan GS;

       /**
        * Constructor for a USA_GS_Geo2SacFetcher.
         * 
         * @param dataProperties    Properties describing a USA_GS_Geo2SacFetcher.
         * @param gs    The GeoStan object used for lookups.
       */
public USA_GS_Geo2SacFetcher
        (
                Properties dataProperties,
                GeoStan gs
        )
   throws DataDictionaryIntializationException
{
	   GS = gs;
}

    /**
	 * Initializes this geo-to-SAC fetcher.  This presently does nothing.
     * 
     * @param value    Ignored.
     */
public void init (String value)
{
}

    /**
	 * Gets the metadata associated with this fetcher.
     * 
     * @return    null
	 */
public MMJDataFileMetadata getMetadata ()
{
    return null;
}

        /**
         * Gets the data file record at the passed row number.
         * 
         * @param recordNumber    Ignored.
         * @throws DataAccessException    Never gets thrown
         * @return    Always returns null.
         */
public Object getRecord (long recordNumber)
   throws DataAccessException
{
    return null;
}


	/**
     * Gets a list of financial centers for the passed USA_GeoBase.
         * 
         *  @param geoBase    A USA_GeoBase wrapping a USA_GeoAddressDataRecord
         *  @return  An array of integers.  Each integer is presumed to be a financial center
         *                  with the link passing through the address described by geoBase.  If no
         *                  financial center could be found, the array holds a single invalid SAC.
         */
public int[] getGeo2Sac
       (
          IGeoBase geoBase
          )
{
       // Only a USA_GeoBase is accepted; any other IGeoBase fails here with a ClassCastException.
       USA_GeoBase usaBase   = (USA_GeoBase)geoBase;
        String CityName   = usaBase.getCityName();
        String StateCode  = usaBase.getState();

        /*
         * GeoStan can return multiple SACs for one City,State combination.
         * These are converted into an array of ints.
         */


        /*
         * Start with a simple List for the values as they're retrieved
         * from GeoStan.
         */

        List SacList = new ArrayList();

        // GS is shared state, so clear and match mode must be set before each lookup or values
        // from the previous call leak into this one.
        try
          {
            // Clear previous assignment and the objects in memory from GS
            GS.clear();

            // Set match mode 1

            GS.setMatchMode((short)1);

            // One city and state pair can give several matches, and each adds one SAC, so
            // duplicates are kept as returned.
            CityIterator CityList =GS.createCityIterator(StateCode, CityName);

            while(CityList.hasNext())
            {
                // The SAC name must be at least six characters, or substring throws
                // StringIndexOutOfBoundsException, which is not caught here.
                City SAC_City =(City)CityList.next();


              //  getData(6) is the field that has the "SAC Name"
                String QCity = SAC_City.getData(6);

                /*
                 *  e.g. if there's no SAC, the QCity can be "XX13702937US".
                 *
                 *  The financial center code is taken from the characters
                 *  at index 2 up to index 6.
  	         */

                String FinanceCode = QCity.substring(2, 6);
                // Characters 2 to 5 must be digits; a non-numeric code throws
                // NumberFormatException, which escapes this method. For "XX13702937US" this gives
                // 1370.
                SacList.add(new Integer(FinanceCode));

              }

        // An empty list means GeoStan found no city, which is reported as FAKE_SAC rather than as
        // an empty array.
        int listSize = SacList.size();
        if (listSize==0)
        {
           // FAKE_SAC is Integer.MAX_VALUE, so callers can tell it apart from any four-digit code.
           return new int[]{FAKE_SAC};
        }
        else
        {
                /*
                 *  Need to convert it into an array of ints..
                 */

            int sacs[] = new int[listSize];
                for (int i = 0; i <listSize; i++)
            {
                    // The order of SACs follows the order in which the iterator returned the
                    // cities.
                    sacs[i] = ((Integer)SacList.get(i)).intValue();
                }
            
                return sacs;

        }

          }

        catch(GeoStanException ex)
          {
            // If exception happens, just return an invalid SAC. No need to
            // halt after an exception.

            return new int[]{FAKE_SAC};
          }

}

}
