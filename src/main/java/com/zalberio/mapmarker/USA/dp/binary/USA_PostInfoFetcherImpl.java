/*
 * Looks up US postal records by five-digit ZIP code. A ZIP string becomes an index key, the
 * post-info index turns that key into a byte offset in the data file, and the offset maps to a
 * position in a list of records read from that file. getCountyFipsFromZipcode then walks forward
 * through records that share the ZIP. init picks one of two readers: one that loads every record
 * during init, and a quick-init one that loads on first access. It then opens the post-info index.
 * Separately, the constructor tries to open a sinames index that supplies county abbreviations
 * keyed by state and county FIPS. close releases the parent's resources and then that index.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.EngineInitModel;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.USA.CensusInfo;
import com.zalberio.mapmarker.USA.USA_UserCandidateAddress;
import com.zalberio.mapmarker.USA.dp.binary.index.SiNamesIndexValue;
import com.zalberio.mapmarker.USA.dp.binary.index.SiNamesReadOnlyIndexFile;
import com.zalberio.mapmarker.USA.dp.binary.index.USA_ReadOnlyPostInfoIndex;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.IDataAccess;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.PostInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.PostInfoFetcherImpl;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexValue;
import com.zalberio.mapmarker.utils.IntObjMap;
import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.utils.SeekableDataInputNIO;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class USA_PostInfoFetcherImpl extends PostInfoFetcherImpl
{
   // Local String table keys.
   private static final String NO_SINAMES_INDEX_FILE     = "exception.no.index.sinames";
   /**
    * These keys become the raw message of the exception getSiNamesIndex throws, which
    * assignSiNamesIndex then discards.
    */
   private static final String SINAMES_INDEX_FILE_OPEN   = "exception.open.index.sinames";

   // Install Set of County Abbreviations (or one-to-one mapping between index and entry in the Data Store).
   private IMapMarkerIndex    m_sinamesIndex;

   // Constructor
   USA_PostInfoFetcherImpl( String dataPath, Properties localSettings, Properties localMessages )
                                                      throws DataDictionaryIntializationException
   {
      super( dataPath, localSettings, localMessages );

      // Runs after the superclass constructor; a failure here does not stop construction.
      assignSiNamesIndex( dataPath );
   }

   protected void init() throws DataDictionaryIntializationException
   {
      try
      {
         // Each reader gets a fresh USA_PostInfoPreLoadedHelper to decode records. The quick-init
         // reader defers loading until the first lookup, while USA_PostInfoPreLoadedData loads all
         // records inside its init call.
         setPostInfoData( EngineInitModel.useQuickInit()
                          ? new QuickInitDataAccess( this.getDataAccessHelperType() )
                          : new USA_PostInfoPreLoadedData ( this.getDataAccessHelperType() ) );
         // Reads the file's metadata header and, outside quick-init mode, every record.
         // FileNotFoundException is caught before IOException because it is a subclass and would
         // otherwise be unreachable.
         getPostInfoDataAccess().init(StringUtilities.appendToPath(super.getDataPath(), getPostInfoDataFileName()));
      }
      catch (FileNotFoundException e)
      {
         throw new DataDictionaryIntializationException(getLocalString("exception.no.data.postinfo"), e);
      }
      catch (IOException e)
      {
         throw new DataDictionaryIntializationException(getLocalString("exception.open.data.postinfo"), e);
      }
      catch (DataAccessException DAEx)
      {
         throw new DataDictionaryIntializationException( getLocalString( "exception.access.data.postinfo" ), DAEx );
      }

      // The index is created only after the data file opened successfully, since any failure above
      // has already thrown.
      setPostInfoIndex( this.getPostInfoIndexType() );
      try
      {
         // Index file is stored in the path with the *.dat file.
         ((IMapMarkerReadOnlyIndexFile)getPostInfoIndex()).open(StringUtilities.appendToPath(super.getDataPath(), getPostInfoIndexFileName()));
      }
      catch (FileNotFoundException e)
      {
         // These two index failures pass the key strings directly as the message, while the
         // data-file failures above pass them through getLocalString.
         throw new DataDictionaryIntializationException("exception.no.index.postinfo", e);
      }
      catch (IOException e)
      {
         throw new DataDictionaryIntializationException("exception.open.index.postinfo", e);
      }
   }

   protected IMapMarkerIndex getPostInfoIndexType()
   {
      // Factory hook that init uses to create the post-info index before opening it as a read-only
      // index file.
      return new USA_ReadOnlyPostInfoIndex();
   }

   protected IDataAccessHelper getDataAccessHelperType()
   {
      // Factory hook that init uses to give the record reader its decoding helper.
      return new USA_PostInfoPreLoadedHelper();
   }

   // A missing or unreadable sinames index leaves county abbreviations unavailable.
   private void assignSiNamesIndex( String dataPath ) throws DataDictionaryIntializationException
   {
      try
      {
         // If opening fails, the exception is swallowed, m_sinamesIndex keeps its null default,
         // and the fetcher still works without abbreviations.
         IMapMarkerIndex index = getSiNamesIndex( dataPath );
         m_sinamesIndex = index;
      }
      catch ( DataDictionaryIntializationException DDIEx )
      {
      }
   }
   
   /**
    * Not supported by this implementation.
    *
    * @exception UnsupportedOperationException always.
    */
   public List getPostInfoCandidates( Address address, IConstraints constraints ) throws IOException, LocalizationException, MMJEDataCorruptedException
   {
   	throw new UnsupportedOperationException();
   }

   boolean isGeneralDelivery( String postcode )
   {
	   throw new UnsupportedOperationException(); // throws exceptions
   }
   
   private String getSiNamesAbbrForRecord( USA_PostInfoDataRecord rec )
   {
      String abbreviation = null;
      if ( m_sinamesIndex != null )
      {
         SiNamesIndexValue value = null;
         // Packs both codes into one integer key; state 6 and county 37 give 6 * 1000 + 37 = 6037,
         // and county codes below 1000 keep the two parts apart.
         MapMarkerIntIndexKey siKey = new MapMarkerIntIndexKey( rec.getStateFIPS() * 1000 + rec.getCountyFIPS() );
         try
         {
            // An IOException leaves value null, so the result is the same as a missing entry: no
            // abbreviation.
            value = ((SiNamesIndexValue)m_sinamesIndex.search( siKey ));
         }
         catch (IOException IOEx )
         {
         }

         if ( value != null )
         {
            abbreviation = value.getCountyAbbreviation();
         }
      }

      return ( abbreviation );
   }

   /**
    * Returns one USA_UserCandidateAddress per matching record, carrying a census string built from
    * state and county FIPS plus the county abbreviation. The list is empty for a null, empty or
    * non-numeric ZIP, for a ZIP missing from the index, and for an offset that is not the start of
    * a loaded record.
    */
   public List getCountyFipsFromZipcode( String zipCode )
   {
      ArrayList countyFips = new ArrayList();
      if ( (zipCode != null) && (zipCode.length() > 0) )
      {
         long offSet = getOffsetOf(zipCode);
         if (offSet != -1L)
         {
            int idx = convertOffsetToIndex(offSet);
            if (idx != -1)
            {
               // Starts at the indexed record and keeps stepping forward while the ZIP matches, so
               // only records stored contiguously after it are collected.
               boolean bDone = false;
               while(!bDone)
               {
                  USA_PostInfoDataRecord rec = getDataRecordAt(idx);
                  // Parsing cannot fail here, because a non-numeric ZIP already gave a null key
                  // and offset -1. Leading zeros drop on both sides: "02134" matches zip5 2134. A
                  // null record past the end of the list also stops the loop.
                  if ( (rec != null) && (rec.getZip5() == Integer.parseInt(zipCode)) )
                  {
                     CensusInfo censusInfo = new CensusInfo(rec.getStateFIPS(), rec.getCountyFIPS());
                     USA_UserCandidateAddress cand = new USA_UserCandidateAddress();
                     cand.setCensusBlock(censusInfo.toString());
                     // Null when the sinames index is absent or has no entry for this state and
                     // county.
                     cand.setAreaName2(getSiNamesAbbrForRecord(rec));
                     countyFips.add(cand);
                     idx++;
                  }
                  else
                  {
                     bDone = true;
                  }
               }
            }
         }
      }
      return countyFips;
   }

   MapMarkerIndexKey makePostInfoKeyForZip( String zipcode )
   {
      MapMarkerIndexKey key = null;

      if ( zipcode != null )
      {
         try
         {
            // The key wraps the parsed integer, so "02134" and "2134" produce the same key;
            // non-numeric input yields a null key.
            key = new PostInfoIndexKey ( new USA_PostalBase( Integer.parseInt( zipcode ) ) );
         }
         catch ( NumberFormatException NFEx )
         {
         }
      }

      return ( key );
   }

   USA_PostInfoDataRecord getPostInfoDataRecord( long offset ) throws IOException, MMJEDataCorruptedException, LocalizationException
   {
      USA_PostInfoDataRecord record = null;
      try
      {
         // A DataAccessException is swallowed and the method returns null instead.
         record = (USA_PostInfoDataRecord)getPostInfoDataAccess().getRecord( offset );
      }
      catch ( DataAccessException DAEx )
      {
      }
      return ( record );
   }

   USA_Zip4DataRecord getZip4DataRecord(USA_PostInfoDataRecord infoRecord, String lookupKey)
   {
      throw new UnsupportedOperationException(); // throws exceptions
   }

   protected ICandidate makePostalCandidate(USA_PostInfoDataRecord record) throws LocalizationException
   {
   	throw new UnsupportedOperationException();      	
   }

    
   public int convertOffsetToIndex(long offset)
   {
      // The cast holds after init because both readers it can install are
      // USA_PostInfoPreLoadedData, QuickInitDataAccess being a subclass.
      return (((USA_PostInfoPreLoadedData)getPostInfoDataAccess()).convertOffsetToIndex(offset));
   }

   public USA_PostInfoDataRecord getDataRecordAt( int index )
   {
      return ( ((USA_PostInfoPreLoadedData)getPostInfoDataAccess()).getRecordAt(index) );
   }

   public long getOffsetOf( String zipCode )
   {
      long offset = -1;

      MapMarkerIndexKey key = makePostInfoKeyForZip(zipCode);
      if ( key != null )
      {
         PostInfoIndexValue value = null;
         try
         {
            // An IOException is swallowed and treated like a missing key, leaving the offset at
            // -1.
            value = (PostInfoIndexValue)getPostInfoIndex().search(key);
         }
         catch ( IOException IOEx )
         {
         }

         if (value != null)
         {
            offset = value.getPostalOffset();
         }
      }

      return ( offset );
   }

   // Overridden methods.
   public void close() throws DataAccessException
   {
      // Parent resources are released first; m_sinamesIndex is nulled only after its close
      // succeeds, so a later close skips it.
      super.close();

      if ( m_sinamesIndex != null )
      {
         try
         {
            ((IMapMarkerReadOnlyIndexFile)m_sinamesIndex).close();
            m_sinamesIndex = null;
         }
         catch ( IOException IOEx )
         {
           throw( new DataAccessException( MMExceptionCodes.ERROR_DATA_ACCESS_IO, IOEx ) );
         }
      }
   }

   /**
    * Decodes one raw item into a USA_PostInfoDataRecord. For most fields it tries several
    * alternative encodings in a fixed order and takes the first one present, so a value may be
    * stored with a narrower or wider type. A field with no matching encoding keeps the record's
    * default.
    */
   private class USA_PostInfoPreLoadedHelper implements IDataAccessHelper
   {
      public Object makeDataRecord(IDataFileDataItem dataItem, MMJDataFileMetadata metadata) throws LocalizationException
      {
         USA_PostInfoDataRecord record = new USA_PostInfoDataRecord();
         // The cast requires the item to be a GenericDataItem.
         GenericDataItem item = (GenericDataItem) dataItem;
         //
         // data format
         //
         if ( item.hasUnsignedByte ( 2 ) )
         {
            record.setZip5(GenericDataItemAccessor.getDataUnsignedByte ( 2, item ) );
         }
         else if (item.hasUnsignedShort(1))
         {
            record.setZip5(GenericDataItemAccessor.getDataUnsignedShort( 1, item));
         }
         else if ( item.hasInteger( 34))
         {
            record.setZip5(GenericDataItemAccessor.getDataInt( 34, item));
         }

         // Only one of state FIPS and area name 1 is set; the string is used only when the byte
         // field is absent.
         if ( item.hasByte(33) )
         {
            record.setStateFIPS(GenericDataItemAccessor.getDataByte( 33, item));
         }
         else if ( item.hasString(2) )
         {
            record.setAreaName1 ( GenericDataItemAccessor.getDataString( 2, item));
         }

         if (item.hasUnsignedByte(1))
         {
            record.setCountyFIPS(GenericDataItemAccessor.getDataUnsignedByte( 1, item));
         }
         else if ( item.hasShort(33))
         {
            record.setCountyFIPS(GenericDataItemAccessor.getDataShort( 33, item));
         }

         if (item.hasString( 4 ))
         {
            record.setAreaName3(GenericDataItemAccessor.getDataString( 4, item));
         }

         if (item.hasString ( 6 ))
         {
            record.setGenericField1(GenericDataItemAccessor.getDataString( 6, item));
         }

         if (item.hasByte(34))
         {
            record.setZipType(GenericDataItemAccessor.getDataByte( 34, item));
         }

         if (item.hasByte(35) )
         {
            // The ZIP+4 file name is stored as an id into the metadata's frequent strings.
            byte id = GenericDataItemAccessor.getDataByte(35, item);
            // An id of -1 leaves the ZIP+4 file unset; any other id is looked up in
            // frequent-string table 0 of the metadata, which must be an MMJComplexDataFileMetadata
            // for the cast to hold.
            if (id != -1)
            {
               MMJComplexDataFileMetadata complexMetadata = (MMJComplexDataFileMetadata)metadata;
               String fileName = complexMetadata.getFrequentStrings().getFrequentString(0, id);
               record.setZip4CentroidFile(fileName);
            }
         }
         else if ( item.hasString ( 33 ) )
         {
            record.setZip4CentroidFile(GenericDataItemAccessor.getDataString( 33, item));
         }

         if (item.hasUnsignedByte(0))
         {
            record.setZip4CentroidOffset(GenericDataItemAccessor.getDataUnsignedByte( 0, item));
         }
         else if (item.hasUnsignedShort(0))
         {
            record.setZip4CentroidOffset(GenericDataItemAccessor.getDataUnsignedShort(0, item));
         }
         else if (item.hasInteger(33))
         {
            record.setZip4CentroidOffset(GenericDataItemAccessor.getDataInt(33, item));
         }
         else if (item.hasLong(33))
         {
            record.setZip4CentroidOffset(GenericDataItemAccessor.getDataLong(33, item));
         }

         // Coordinates and the metadata's X and Y factors are copied only when a precision byte is
         // present; each coordinate is also set only if its own long field exists.
         if (item.hasByte( 0))
         {
            record.setPrecision(GenericDataItemAccessor.getDataByte( 0, item));
            if (item.hasLong(0))
            {
               record.setLongitude(GenericDataItemAccessor.getDataLong( 0, item));
            }
            if (item.hasLong(1))
            {
               record.setLatitude(GenericDataItemAccessor.getDataLong( 1, item));
            }
            record.setXFactor(metadata.getXFactor());
            record.setYFactor(metadata.getYFactor());
         }

         if (item.hasUnsignedByte(3))
         {
            record.setEnclosingZip(GenericDataItemAccessor.getDataUnsignedByte( 3, item));
         }
         else if (item.hasUnsignedShort(2))
         {
            record.setEnclosingZip(GenericDataItemAccessor.getDataUnsignedShort(2, item));
         }
         else if (item.hasInteger(35))
         {
            record.setEnclosingZip(GenericDataItemAccessor.getDataInt(35, item));
         }

         if (item.hasBoolean(33))
         {
            record.setIsUniqueZip(GenericDataItemAccessor.getDataBool(33, item));
         }

         if (item.hasBoolean( 34 ))
         {
            // Only the presence of this boolean field is tested, not its value, so the record is
            // marked as a point ZIP even if the stored value is false.
            record.setIsPointZip();
         }

         return record;
      }

      /**
       * load asks for a fresh item for every record before reading into it.
       */
      public IDataFileDataItem getDataItemType()
      {
         return new PostInfoDataItem();
      }

      public MMJDataFileMetadata getMetadataType()
      {
         // Called once, in the reader's constructor, to create the metadata object that init fills
         // from the file header.
         return new MMJComplexDataFileMetadata();
      }
   }

   // Class behaves like the Java 2 NIO hybrid. i.e. It is "Preloadable" and "Random Accessible"
   private static class USA_PostInfoPreLoadedData implements IDataAccess
   {
      /**
       * Maps each record's starting byte offset, cast to int, to its position in m_recordList.
       * load fills both together, so the record that starts at a given offset is at the mapped
       * position.
       */
      private final IntObjMap              m_offsetsToIndex     = new IntObjMap();
      private       ArrayList              m_recordList         = new ArrayList();
      private final IDataAccessHelper      m_helper;
      private final MMJDataFileMetadata    m_metadata;
      private       String                 m_fileSpec;
      /**
       * Set only when load reaches the end of the file or an EOFException; QuickInitDataAccess
       * uses it to decide whether to load.
       */
      private       boolean                m_bLoaded;
      /**
       * File position just after the metadata header, where the first record begins; load seeks
       * here.
       */
      private       long                   m_dataStartOffset;

      public USA_PostInfoPreLoadedData(IDataAccessHelper helper)
      {
         m_helper = helper;
         m_metadata = m_helper.getMetadataType();
      }

      public MMJDataFileMetadata getMetadata()
      {
         return m_metadata;
      }

      protected boolean isLoaded()
      {
         return ( m_bLoaded );
      }

      public void init(String fileSpec) throws IOException, DataAccessException
      {
         m_fileSpec = fileSpec;
         // The file is opened only to read the header and is closed in the finally block even if
         // reading fails; load reopens it separately.
         SeekableDataInput file = getInput();
         try
         {
            m_metadata.read(file);
            m_dataStartOffset = file.getFilePointer();
         }
         finally
         {
            file.close();
         }

         // QUICK INIT
         if (!EngineInitModel.useQuickInit())
         {
            // In quick-init mode, loading is left to QuickInitDataAccess's first access.
            load();
         }
      }

      private SeekableDataInput getInput() throws IOException
      {
         return(new SeekableDataInputNIO(new File(m_fileSpec)));
      }

      protected void load() throws DataAccessException
      {
         SeekableDataInput stream = null;
         try
         {
            stream = getInput();
         }
         catch ( IOException IOEx )
         {
            throw ( new DataAccessException( MMExceptionCodes.ERROR_DATA_ACCESS_IO, IOEx ) );
         }

         try
         {
            stream.seek(m_dataStartOffset);
            int recordNumber = 0;
            long offset;
            long len = stream.length();
            while (true)
            {
               IDataFileDataItem item = m_helper.getDataItemType();
               offset = stream.getFilePointer();
               // The loop ends cleanly only when a record ends exactly at the file length, for
               // example at byte 1000 in a file of length 1000.
               if ( offset == len )
               {
                  break; // while loop
               }
               item.read(stream, m_metadata);
               m_recordList.add(m_helper.makeDataRecord(item, m_metadata));
               // Both the record and its offset mapping are stored only after the item was fully
               // read and converted, so a failed read leaves no partial entry.
               m_offsetsToIndex.put((int)offset,new Integer(recordNumber));
               recordNumber++;
            }
            m_bLoaded = true;
         }
         catch ( MMJEDataCorruptedException MMJEDCEx )
         {
            throw ( new DataAccessException( MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED, MMJEDCEx ) );
         }
         catch ( LocalizationException LEx )
         {
            throw ( new DataAccessException( MMExceptionCodes.ERROR_DATA_ACCESS_INVALID_REQUEST, LEx ) );
         }
         catch ( EOFException EOFEx )
         {
            // A record cut short at the end of the file ends the load; the records read before it
            // stay available and the data counts as loaded.
            m_bLoaded = true;
         }
         catch ( IOException IOEx )
         {
            throw ( new DataAccessException( MMExceptionCodes.ERROR_DATA_ACCESS_IO, IOEx ) );
         }
         finally
         {
            try
            {
               // A failure to close is ignored so that it does not replace the load result or
               // exception.
               stream.close();
            }
            catch ( IOException IOEx )
            {
            }
         }
      }

      /**
       * Resolves the offset through convertOffsetToIndex, so only offsets recorded by load refer
       * to records.
       */
      public Object getRecord(long offset) throws DataAccessException
      {
         // QUICK INIT   Added override in QuickInitDataAccess
         return m_recordList.get(convertOffsetToIndex(offset));
      }

      public USA_PostInfoDataRecord getRecordAt( int index )
      {
         // Past the last record there is nothing to return.
         if ( index >= m_recordList.size() )
         {
            return ( null );
         }
         return ( (USA_PostInfoDataRecord) m_recordList.get(index) );
      }

      public int convertOffsetToIndex( long offset )
      {
         // -1 is returned for any offset that load did not record as a record start.
         int index = -1;
         Integer i = (Integer) m_offsetsToIndex.get((int)offset);
         if (i != null)
         {
            index = i;
         }
         return(index);
      }
   }

   //-----------------------------------------------------------------------------------------------//
   private static class QuickInitDataAccess extends USA_PostInfoPreLoadedData
   {
      private QuickInitDataAccess(IDataAccessHelper helper)
      {
         super( helper );
         // The constructor refuses to run outside quick-init mode, because only that mode leaves
         // loading to these overrides.
         if (!EngineInitModel.useQuickInit())
         {
            throw new IllegalStateException("USA_PostInfoFetcherImpl::QuickInitDataAccess only valid in quckInit model.");
         }
      }

      public Object getRecord(long offset) throws DataAccessException
      {
         // getRecord declares DataAccessException, so a load failure propagates as is; the other
         // two accessors cannot throw it and wrap it in DataAccessRuntimeException.
         if ( !isLoaded() )
         {
            load();
         }
         return ( super.getRecord( offset ) );
      }

      public USA_PostInfoDataRecord getRecordAt( int index )
      {
         if ( !isLoaded() )
         {
            try { load(); }
            catch ( DataAccessException DAEx )
            {
               throw( new DataAccessRuntimeException( DAEx ) );
            }
         }
         return ( super.getRecordAt( index ) );
      }

      public int convertOffsetToIndex( long offset )
      {
         if ( !isLoaded() )
         {
            try { load(); }
            catch ( DataAccessException DAEx )
            {
               throw( new DataAccessRuntimeException( DAEx ) );
            }
         }
         return ( super.convertOffsetToIndex( offset ) );
      }
   }

   // Private methods.
   private IMapMarkerIndex getSiNamesIndex( String dataPath ) throws DataDictionaryIntializationException
   {
      SiNamesReadOnlyIndexFile index = new SiNamesReadOnlyIndexFile();
      try
      {
         // Index file is stored in the path with the *.dat file.
         index.open( StringUtilities.appendToPath( dataPath, "sinames", "jdx" ) );
         return( index );
      }
      catch ( FileNotFoundException FNFEx )
      {
         throw( new DataDictionaryIntializationException( NO_SINAMES_INDEX_FILE, FNFEx ) );
      }
      catch ( IOException IOEx )
      {
         throw( new DataDictionaryIntializationException( SINAMES_INDEX_FILE_OPEN, IOEx ) );
      }
   }
}
