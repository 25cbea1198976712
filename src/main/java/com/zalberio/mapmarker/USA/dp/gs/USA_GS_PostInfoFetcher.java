/*
 * Builds USA post-code information records for a zip code by querying a shared GeoStan object.
 * getPostInfoRecord first turns the zip into an index key, then resets GeoStan and loads the zip
 * as input in setGeoStanOptions. It then runs a find and copies the result fields into a
 * USA_PostInfoDataRecord in getGeoStanData, and finally converts that into a USA_PostInfoRecord
 * paired with the key. The GeoStan object carries the state between these steps, so
 * setGeoStanOptions has to run before getGeoStanData for each zip. getMetaData reports the library
 * version and the coordinate scale power.
 */
package com.zalberio.mapmarker.USA.dp.gs;

import com.centrus.geostan.City;
import com.centrus.geostan.CityIterator;
import com.centrus.geostan.GeoStan;
import com.centrus.geostan.GeoStanException;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.USA.dp.binary.USA_PostInfoDataRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_PostInfoRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_PostalBase;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IPostInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJPostInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexKey;
import com.zalberio.mapmarker.utils.MiVersion;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.util.List;
import java.util.Properties;

/**
 * Fetcher of USA post-code records.
 * @hide
 */

public class USA_GS_PostInfoFetcher implements IPostInfoFetcher
{

/**
 * A GeoStan object.
 */
	
 private  GeoStan GS;

/**
 * Describes the same scale as ScaleFactor, since 10 to the power 6 is 1000000; change the two
 * together.
 */
private byte pow10       = 6;
private long ScaleFactor = 1000000;
	
	
	public USA_GS_PostInfoFetcher
                (
                Properties dataProperties,
		GeoStan gs
                )
			 throws DataDictionaryIntializationException
	{

	GS = gs;
	}


    public MMJPostInfoRecord getPostInfoRecord(
       String zip
       ) throws IOException, LocalizationException, MMJEDataCorruptedException
	   
    {

		// A null or non-numeric zip yields no key, so the method returns null before GeoStan is
		// touched.
		MapMarkerIndexKey key = makePostInfoKeyForZip(zip);
        if ( key == null )
        {
            return null;
        }
        // Clears earlier GeoStan state and stores this zip as the find input; getGeoStanData below
        // relies on that input.
        setGeoStanOptions(zip);
        USA_PostInfoDataRecord dataRecord = getGeoStanData();
        if ( dataRecord == null)
        {
            return null;
        }
        USA_PostInfoRecord record = makePostInfoRecord( dataRecord);
        // The key is built from the original zip string, while the record's postal code is rebuilt
        // from the integer GeoStan returned.
        return new MMJPostInfoRecord( record, key );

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

               GS.clear();   // clear previous assignment and the objects in memory

               // set match mode 1
               GS.setMatchMode((short)1);

               // Field 31 is the same field read back as the zip after the find.
               GS.setData(ZipCode,31);

               return true;
             }

           catch(GeoStanException ex)
             {
               return false;
             }
          }



          /**
           * Runs a GeoStan find for the zip code set beforehand and builds a
           * post info data record from the result.
           * @return The data record, or null if there is no usable match.
           */
   private USA_PostInfoDataRecord getGeoStanData()
          {
      USA_PostInfoDataRecord dataRecord = new USA_PostInfoDataRecord();

	try
         {
             // A status of 1 is treated as no data for the zip; any other status goes on to read
             // the fields.
             short status = GS.find();

              if (status == 1)
                   {

                    //There is no data for that zip
                    return null;

                   }

             //Below statements is for zip
              String ZIPcode= GS.getData(31);

	      // A non-numeric zip from GeoStan throws NumberFormatException, which this method does
	      // not catch.
	      int Zip5=Integer.parseInt(ZIPcode);

	      dataRecord.setZip5(Zip5);

	      //Below statements for cities
	      // getData(5) will give only one city,
		// so loop to get all the city names

		CityIterator cityItr = GS.createCityIterator(null, ZIPcode);
		City thecity=null;
                StringBuilder Cities = new StringBuilder();
		// Joins every city name for the zip with ";" and no trailing separator, so cities A and B
		// give "A;B".
		while( cityItr.hasNext())
		{
		  thecity = (City)cityItr.next();
	          Cities.append(thecity.getData(0));

		 if ( cityItr.hasNext() ) {
                 Cities.append (";");
		 }

		}

               String City1= GS.getData(5);
			   
			// Without a city name the data is unusable, so no record is returned even when other
			// fields were found.
			if (City1.length() == 0 ) { 
				// without a city name the data is unusable, so don't
				// return the record
				return null;
			 }
			
               dataRecord.setAreaName3(City1);
              
		dataRecord.setGenericField1(Cities.toString());


              String StateName= GS.getData(26);

	      dataRecord.setAreaName1(StateName);

	      //Below statements for state code and county code
	   String  FIPS= GS.getData(64);
        	  
		    // A five-character FIPS splits into a two-digit state code and a three-digit county
		    // code, so "06037" gives state 6 and county 37; any other length leaves both unset.
		    if (FIPS.length()==5){ 
		    	 
              int CountyCode= Integer.parseInt(FIPS.substring(2,5));
		      int StateCode = Integer.parseInt(FIPS.substring(0,2));
	          
              short countyFIPS =  (short)CountyCode;
			  byte stateFIPS =   (byte)StateCode;
              dataRecord.setCountyFIPS(countyFIPS);
              dataRecord.setStateFIPS(stateFIPS);
		     }
            
          // If no state FIPS was stored above, the field keeps the value the new record started
          // with, and a value of -1 rejects the record.
          if (dataRecord.getStateFIPS()==-1) {
        	  return null;
          }
	  
	  //Below statements for coordinates of point
		
              String Latitude= GS.getData(11);
	      // Latitude and longitude are stored as raw integers, and the X and Y factors of 1000000
	      // record their scale.
	      long lat=Long.parseLong(Latitude);
	      dataRecord.setLatitude(lat);
              String Longitude= GS.getData(15);
	      long lon= Long.parseLong(Longitude);
	      dataRecord.setLongitude(lon);
	      dataRecord.setXFactor(ScaleFactor);
	      dataRecord.setYFactor(ScaleFactor);

          // Every record built here gets the same fixed precision of 3.
          byte Precision =(byte)3;
          
          dataRecord.setPrecision(Precision);

         }

        catch(GeoStanException ex)
          {
             return null;
           }

           return dataRecord;

	}
          
	
	
	
	    private MapMarkerIndexKey makePostInfoKeyForZip (String zipcode)
		{
			if ( zipcode == null )
			{
				return null;
			}
			MapMarkerIndexKey key = null;
			try
			{
				// Parsing drops leading zeros, so "02134" becomes 2134 in the key; non-numeric
				// input is caught below and yields null.
				key = new PostInfoIndexKey( new USA_PostalBase(Integer.parseInt(zipcode)) );
			}
			catch (NumberFormatException NFEx)
			{
				return null;
			}
			return key;
   		}
	

	    private USA_PostInfoRecord makePostInfoRecord(USA_PostInfoDataRecord dataRecord)
        {
        USA_PostInfoRecord record = new USA_PostInfoRecord ();
        record.setAreaName1 (dataRecord.getAreaName1());
        record.setAreaName3 (dataRecord.getAreaName3());
        record.setGenericField1(dataRecord.getGenericField1());
        record.setCentroid( dataRecord.createPointFromOffsets(0L, 0L) );
        record.setFIPS( dataRecord.getFIPS() );
        record.setPrecision( dataRecord.getPrecision() );
		// Pads the stored integer zip back to a five-character string.
		record.setPostalCode1( StringUtilities.intToLeadingZeroString(5, dataRecord.getZip5()) );
        return record;
    }

	    public MMJDataFileMetadata getMetaData()
		  {
		    MMJDataFileMetadata metaData = new MMJDataFileMetadata();
			int libraryVersion = 0;
			try
			  {
			    // Scales the version by 100 and truncates it, so 4.5 becomes 450, which splits
			    // below into major 4 and minor 50.
			    libraryVersion = (int)(GS.getLibraryVersion() * 100.0);
			  }

			catch(GeoStanException ex)
			  {
				// If the version cannot be read, 99 is used, giving major 0 and minor 99.
				libraryVersion = 99;
			  }
			
	        byte MajorVersion  = (byte) (libraryVersion / 100);
	        byte MinorVersion  =  (byte)(libraryVersion % 100);
				
			byte Revision=0;
    		MiVersion SysVersion = new MiVersion(MajorVersion,MinorVersion,Revision);
		    metaData.setVersion(SysVersion);
        	// The power of 10 for both axes matches the ScaleFactor given to each record.
        	metaData.setXPow10(pow10);
        	metaData.setYPow10(pow10);
        
            return metaData;
		  }

    /**
     * Not supported; always returns null.
     */

	    public List getPostInfoCandidates(Address address,	IConstraints iConstraints) throws IOException,
			   LocalizationException,MMJEDataCorruptedException
		   {
				return null;
		   }

    /**
     * Does nothing.
     */
	public void close() throws DataAccessException
	{
	 return;
	}
	


	}
