package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJPostInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexValue;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.util.Properties;

/** This post info fetcher is a minimal version for the Simple Unique Deliver Street
  *   to be used in connection with the GeoMatch family.
  */

public class USA_UDPostInfoFetcher extends USA_PostInfoFetcherImpl
  {
 /** Creates a PostInfoFetcherImpl instance specific to the Simple Unique
  *   deliver data set.
  *  The dataProperties needs to provide a "dataSetPath" to access this
  *  data set.
  *  @param dataProperties a properties instance describing the dataSetPath
  *      that the data set has been copied to.
  */
   public USA_UDPostInfoFetcher(Properties dataProperties)
     throws DataDictionaryIntializationException
     {
     // If the "dataSetPath" property is missing, null is passed as the path.
     super(dataProperties.getProperty("dataSetPath"),
            null, null);
     }

/** Retrieves the postal info record for the simple unique deliver data set
   * with the specified zip code .
   * @param zip the zip5 postal code {12345}
   * @return the post info record corresponding to the zip code.
   */

   public MMJPostInfoRecord getPostInfoRecord(String zip)
     throws IOException,
            LocalizationException,
            MMJEDataCorruptedException
     {
     MMJPostInfoRecord mmjPostInfoRecord = null;

     // A null key means no record can be found, so the method returns null.
     MapMarkerIndexKey key = makePostInfoKeyForZip(zip);

     if (key != null)
       {
       PostInfoIndexValue value =
         (PostInfoIndexValue)getPostInfoIndex().search(key);

       if (value != null)
         {
         USA_PostInfoDataRecord postDataRecord =
              super.getPostInfoDataRecord(value.getPostalOffset());

         USA_PostInfoRecord usaPostInfoRecord = makePostInfoRecord(postDataRecord);
         // The key is kept with the record so that callers can see which zip the record came from.
         mmjPostInfoRecord = new MMJPostInfoRecord(usaPostInfoRecord, key);
         }
       }

     return mmjPostInfoRecord;
    }

    private USA_PostInfoRecord makePostInfoRecord(USA_PostInfoDataRecord dataRecord)
      {
      USA_PostInfoRecord record = new USA_PostInfoRecord();

      record.setAreaName1(dataRecord.getAreaName1());
      record.setAreaName3(dataRecord.getAreaName3());
      // The centroid comes from zero offsets, meaning this minimal fetcher does not store a
      // per-zip location.
      record.setCentroid(dataRecord.createPointFromOffsets(0L, 0L));
      record.setFIPS(dataRecord.getFIPS());
      record.setPrecision(dataRecord.getPrecision());
      // The zip5 is padded to five digits, so 501 becomes "00501".
      record.setPostalCode1(StringUtilities.intToLeadingZeroString(5,
                          dataRecord.getZip5()));

      return record;
      }

      public MMJDataFileMetadata getMetaData()
        {
        return super.getMetaData();
        }
   }
