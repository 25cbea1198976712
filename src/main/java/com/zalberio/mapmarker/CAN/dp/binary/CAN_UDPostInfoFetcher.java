/*
 * Finds the Canadian postal-info record for an FSA alone. getRecordForFSA searches the encoded
 * postal index with an FSA-only key, reads the entry at the returned offset through on-demand data
 * access, and the inner helper turns each raw data item into a PostInfoRecord. A missing FSA is
 * logged and yields null; index I/O and record-read failures are wrapped in DataSourceException.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.CAN.AddressUtils;
import com.zalberio.mapmarker.CAN.dp.binary.index.EncodedLoadablePostInfoIndexFile;
import com.zalberio.mapmarker.CAN.dp.binary.index.EncodedPostInfoIndexFileHelper;
import com.zalberio.mapmarker.CAN.dp.binary.index.EncodedPostInfoIndexKey;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.IDataAccess;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.OnDemandDataAccess;
import com.zalberio.mapmarker.common.dp.binary.PostInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.PostInfoFetcherImpl;
import com.zalberio.mapmarker.common.dp.binary.PostInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexValue;

import java.io.IOException;

public class CAN_UDPostInfoFetcher extends PostInfoFetcherImpl{

   public CAN_UDPostInfoFetcher(String dataPath)
      throws DataDictionaryIntializationException{
      // Local settings and messages are passed as null.
      super(dataPath, null, null);
   }

   protected IDataAccessHelper getDataAccessHelperType(){
      return new CAN_UDPostInfoDataAccessHelper();
   }

   protected IDataAccess getDataAccessType(){
      return new OnDemandDataAccess(getDataAccessHelperType());
   }

   protected IMapMarkerIndex getPostInfoIndexType(){
      return new EncodedLoadablePostInfoIndexFile(new EncodedPostInfoIndexFileHelper());
   }

	private MapMarkerIndexKey makeFSAKey(String FSA){ 
		return new EncodedPostInfoIndexKey(FSA, null);
	}
	
	public PostInfoRecord getRecordForFSA(String FSA)
		throws DataSourceException
	{
		// A null FSA returns null without searching; an FSA absent from the index also returns
		// null, after an internal-error log entry.
		if( FSA == null ) return null;

      StandardPostInfoIndexValue val;
      try{
         val = (StandardPostInfoIndexValue) getPostInfoIndex().search(makeFSAKey(FSA));
      }
      catch( IOException IOEx ){
         throw new DataSourceException("Unable to search index for FSA key: " + FSA, IOEx);
      }

      PostInfoRecord record = null;
		if( val != null )
      {
			try
         {
            // The cast depends on the helper's makeDataRecord, which itself returns null for an
            // incomplete item, so a found offset can still give a null record.
            record = (PostInfoRecord)
               (getPostInfoDataAccess()).getRecord( val.getPostalOffset() );
         }
         catch( DataAccessException DAEx )
         { 
            throw new DataSourceException("Unable to get postinfo record at: " + val.getPostalOffset(), DAEx );
         }
      }
      else
      {
         DataCreationLogger.getLogger().logInternalError( "Unable to find postinfo FSA: " + FSA );
      }

		return record;
	}

   /**
    * Its metadata type is MMJComplexDataFileMetadata, matching the cast needed for the
    * frequent-string lookup below.
    */
   private class CAN_UDPostInfoDataAccessHelper implements IDataAccessHelper {

      public MMJDataFileMetadata getMetadataType(){
         return new MMJComplexDataFileMetadata();
      }

      public IDataFileDataItem getDataItemType(){
         return new PostInfoDataItem();
      }

      /**
       * Area name 1 is first taken from string field 2 but is overwritten by the province name
       * whenever byte 62 exists. A record comes back only when byte 62 is present and area name 3
       * is found, from string field 4 or else from frequent-string table 0 via byte 61; otherwise
       * the result is null.
       */
      public Object makeDataRecord(IDataFileDataItem item, MMJDataFileMetadata md)
         throws LocalizationException{
  
         PostInfoRecord record = new PostInfoRecord();
     
         PostInfoDataItem piItem = (PostInfoDataItem) item;
         if (piItem.hasString(2))
            record.setAreaName1(GenericDataItemAccessor.getDataString(2, piItem));
    
         if( piItem.hasByte( 62 ) )
         {
            record.setAreaName1(AddressUtils.getProvinceForCode(
                  GenericDataItemAccessor.getDataByte(
                     62, piItem)));
       
            if (piItem.hasString(4))
               record.setAreaName3(GenericDataItemAccessor.getDataString(4, piItem));
            else if (piItem.hasByte(61))
               record.setAreaName3(((MMJComplexDataFileMetadata)getMetaData()).getFrequentStrings().getFrequentString(
                     0,
                     FrequentDataFileStrings.convertByteToIndex( GenericDataItemAccessor.getDataByte(
                           61, piItem))));
            else
               return null;
      
            return record;
         }
         else
         {
            return null;
         }
      }
   }
}
