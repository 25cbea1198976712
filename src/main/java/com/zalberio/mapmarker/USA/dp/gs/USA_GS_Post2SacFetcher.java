package com.zalberio.mapmarker.USA.dp.gs;

import com.centrus.geostan.City;
import com.centrus.geostan.CityIterator;
import com.centrus.geostan.GeoStan;
import com.centrus.geostan.GeoStanException;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IDataAccess;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Properties;

/**
 * Fetcher of the SAC for a zip code.
 * @hide
 */

public class USA_GS_Post2SacFetcher 
    implements IDataAccess
{
	
        /**
         * The string passed to {@link #init init}.
         */
private String initString;

        /**
         * A GeoStan object.
         */

 private  GeoStan GS;

        /**
         * A constant representing an invalid SAC.
         */
 private static int FAKE_SAC = Integer.MAX_VALUE;

        /**
         * Constructor for a USA_GS_Post2SacFetcher.
         * @param dataProperties    Properties describing a USA_GS_Post2SacFetcher.
         * @param gs    The GeoStan object used for lookups.
         */
public USA_GS_Post2SacFetcher
        (
         Properties dataProperties,
		 GeoStan gs
        )
   throws DataDictionaryIntializationException
{
	GS = gs;

}

        /**
         * Initializes this zip-to-SAC fetcher by storing the passed string.
         * @param value    The initialization string.
         */
public void init (String value)
{
    initString = value;
}

    /**
         * Gets the metadata associated with this fetcher.
         * @return    null
         */
public MMJDataFileMetadata getMetadata ()
{
    return null;
}

        /**
         * Gets the data file record at the passed row number.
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
         * Gets the financial center for the passed zipcode.
         * @param ZipCode    The zip code.
         * @return    The financial center for the passed zipcode, or {@link #FAKE_SAC FAKE_SAC} if there's no financial center.
         */
public int getSac
       (
         int ZipCode
       )
{
	// The zip is padded to five digits, so 2134 becomes "02134"; GeoStan gets it as text.
	String Zip  = StringUtilities.intToLeadingZeroString(5, ZipCode);
    // The boolean result is ignored, so if setting options fails, the lookup still runs on
    // whatever state GS has.
    setGeoStanOptions(Zip);
    // The options call must come first, because this lookup reads the zip that was stored in GS by
    // setData.
    int Sac = getGeoStanData(Zip);

        return Sac;

}

  /**
           * Passes the Zip property into GeoStan, and sets the modes/tolerances.
           * @param ZipCode The zip code.
           * @return true if no error happens, false otherwise.
           */
  private boolean setGeoStanOptions
          (
            String ZipCode
          )
          {
           try
             {

               // GS is shared with other fetchers, so clearing it stops an earlier input from
               // mixing with this zip.
               GS.clear();   // clear previous assignment and the objects in memory

               // set match mode 1
               GS.setMatchMode((short)1);

               // Field 31 is the field that holds the zip code; the same field is read back as the
               // zip in USA_GS_PostInfoFetcher.
               GS.setData(ZipCode,31);

               return true;
             }

           catch(GeoStanException ex)
             {
               return false;
             }
          }

          /**
           * Attempts to use GeoStan to find the SAC.
           * @param ZipCode The zip code.
           * @return The financial center for the passed zipcode, or {@link #FAKE_SAC FAKE_SAC} if there's no financial center.
           */
		  
   private int getGeoStanData( String ZipCode)
          {

                 // FAKE_SAC stays the result if the iterator is empty or GeoStan throws.
                 int Sac = FAKE_SAC;

            try
                {
                      String StateName = "";

                      // With an empty state name, the zip alone selects the cities.
                      CityIterator CityList =GS.createCityIterator(StateName,ZipCode);

                      while(CityList.hasNext())
                      {
                          City SAC_City =(City)CityList.next();

                        // GeoStan may match many cities, i.e. CityList could be
                        // a collection; only the first one is used.

                          String QCity = SAC_City.getData(6);

                          // getData(6) is the field that has the "SAC Name"

                          SAC_City.getData(0);

                          // e.g. if there's no SAC, the QCity can be "XX13702937US".

                          // Chopping it up assuming that the SAC is a four digit number.
                          String FinanceCode = QCity.substring(2, 6);
                          // Only the first city is used. A short or non-numeric SAC name throws an
                          // unchecked exception here, which is not caught.
                          Sac = Integer.parseInt(FinanceCode);
                          return Sac;

                      }

                      // This line is reached only when no city matched.
                      return Sac;

                }

              catch(GeoStanException ex)
                {
                    // If exception happens, just return an invalid SAC. No need to
                    // halt after an exception

              return Sac;
                }
	}
	
}
