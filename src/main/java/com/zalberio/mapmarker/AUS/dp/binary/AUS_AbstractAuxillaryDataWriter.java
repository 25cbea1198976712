/*
 * Builds the Australian post office output files. A subclass supplies the data source and hands
 * out its records one at a time; writePostOfficeFiles converts them all into memory and closes the
 * source. It then writes each record to a data file that starts with a metadata header, and
 * appends each record's postal and geo keys, with its data offset, to two temporary index files.
 * Once those three files are closed, nested convertor classes turn each temporary index into a
 * final multi-value index: postal keyed by ShortIndexKey and geo by MiSoundexIndexKey. Every file
 * name joins the same output directory and base name properties with a different extension.
 */
package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.AUS.dp.AUS_PostOfficeDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MultiValueIndexFileConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.ShortIndexKey;
import com.zalberio.mapmarker.utils.MiVersion;
import com.zalberio.mapmarker.utils.RandomAccessDataStream;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;

public abstract class
      AUS_AbstractAuxillaryDataWriter
{
	/**
	 * The properties feed the subclass data source, the record convertor and every output file
	 * name.
	 */
	public AUS_AbstractAuxillaryDataWriter(Properties props)
	{
		m_properties = props;
	}
	
	protected
	   String
      getProperty(String propertyName)
	{
		return m_properties.getProperty(propertyName);
	}
    /**
     * Implemented by a subclass to open the source that records are read from; it receives the
     * writer's own properties.
     */
    protected  abstract
         IDataSource
            getDataSource(Properties   props)
            throws  DataCreationException;

    /**
     * The steps run in a fixed order: read and convert, close the source, open the outputs, write
     * the records, close the outputs, then convert the indexes. Each final index is built from a
     * temporary file that must already hold every entry. Every failure surfaces as
     * DataCreationException with code 2001.
     */
    public void
         writePostOfficeFiles()
         throws DataCreationException
   {
      IDataSource source = getDataSource(m_properties);


      Collection recordList = processDataSourceRecords(source);

      try
      {
         source.close();
      }
      catch (DataSourceException DSEx)
      {
         throw new DataCreationException(2001, DSEx);
      }

      // An empty result stops the run before any output file is created.
      if (recordList.isEmpty())
      {
         DataCreationLogger.getLogger().logError("Unable to get any postOffice records converted from data source.");
         throw new DataCreationException(2001, "No records converted");
      }
      RandomAccessDataStream dataFile;
      RandomAccessDataStream postalIndexFile;
      RandomAccessDataStream geoIndexFile;

      // Only the data file gets a header; the temporary indexes hold bare key and offset pairs.
      try
      {
         dataFile = makePostOfficeDataFile();
         postalIndexFile = makePostOfficePostalTempIndexFile();
         geoIndexFile = makePostOfficeGeoTempIndexFile();
      }
      catch (IOException IOEx)
      {
         DataCreationLogger.getLogger().logInternalError("Unable to make output file");
         DataCreationLogger.getLogger().logStackTrace(IOEx);
         throw new DataCreationException(2001, IOEx);
      }
      Iterator listIterator = recordList.iterator();
      while (listIterator.hasNext())
      {
         // The convertor's results are cast to MMJ_AUSPostOfficeRecord, so it must return that
         // type.
         MMJ_AUSPostOfficeRecord currentRecord = (MMJ_AUSPostOfficeRecord) listIterator.next();
         try
         {
            // Each index entry is the key followed by the record's start offset as a long. A
            // record with a null postal or geo key is still written to the data file but is left
            // out of that index.
            long offset = writePostOfficeRecord(dataFile, currentRecord.getRecord());
            if (currentRecord.getPostalKey() != null)
            {
               currentRecord.getPostalKey().write(postalIndexFile);
               postalIndexFile.writeLong(offset);
            }
            if (currentRecord.getGeoKey() != null)
            {
               currentRecord.getGeoKey().write(geoIndexFile);
               geoIndexFile.writeLong(offset);
            }
         }
         catch (IOException IOEx)
         {
            throw new DataCreationException(2001, IOEx);
         }
      }

      try
      {
         // Closing first lets the index convertors, which are given only file names, read complete
         // temporary files.
         dataFile.close();
         postalIndexFile.close();
         geoIndexFile.close();
      }
      catch (IOException IOEx)
      {
         throw new DataCreationException(2001, IOEx);
      }
      // The postal index is converted before the geo index; the temporary files are not removed
      // here.
      AUS_PostOfficePostalIndexConvertor postalConvertor = new AUS_PostOfficePostalIndexConvertor(getPostOfficePostalTempIndexFileName(), getPostOfficePostalFinalIndexFileName());
      postalConvertor.convert();
      AUS_PostOfficeGeoIndexConvertor geoConvertor = new AUS_PostOfficeGeoIndexConvertor(getPostOfficeGeoTempIndexFileName(), getPostOfficeGeoFinalIndexFileName());
      geoConvertor.convert();



   }
   /**
    * Returns the next raw record, or null once the source is exhausted, which ends the read loop.
    */
   protected abstract
         IDataSourceRecord
            getNextDataSourceRecord(   IDataSource source)
            throws  DataCreationException;

   /**
    * Null conversions are dropped silently, and any result equal to one already kept is logged and
    * skipped, so the first of a set of duplicates wins. contains on a LinkedList is a linear scan,
    * so n records cost up to n(n-1)/2 equals calls, about 500,000 for 1,000 records.
    */
   protected
      Collection
         processDataSourceRecords( IDataSource source )
   throws
      DataCreationException
   {

      Collection recordList = new LinkedList();
      AUS_PostOfficeDataSourceRecordConvertor converter = new AUS_PostOfficeDataSourceRecordConvertor(m_properties);
      IDataSourceRecord currentRecord;
      while (( currentRecord = getNextDataSourceRecord(source)) != null )
      {
         Object o = converter.convert(currentRecord);
         if (o != null)
         {
            if (recordList.contains(o))
            {
               DataCreationLogger.getLogger().logInternalError("Unable to add duplicate record:");
               DataCreationLogger.getLogger().logInternalError(((MMJ_AUSPostOfficeRecord)o).getRecord().toString());
               continue;
            }
            recordList.add(o );
         }
      }
      return recordList;
   }
   /**
    * The data file uses the jdr extension under the configured directory and base name.
    */
   private String getPostOfficeDataFileName()
   {
      return StringUtilities.appendToPath(getProperty(POSTIOFFICE_OUTPUT_DIR_KEY),
         getProperty(POSTOFFICE_BASE_NAME_KEY), "jdr");
   }
   /**
    * Built once on first use and reused, so the header written to the data file and the metadata
    * passed with each record item are the same object. It holds country AUS, XPow10 and YPow10 of
    * 5, default masks and version 14.0.0.
    */
   private MMJDataFileMetadata getPostOfficeMetadata()
   {
      if (m_postOfficeMetadata == null)
      {
         m_postOfficeMetadata = new MMJDataFileMetadata();
         m_postOfficeMetadata.setCountry("AUS");
         m_postOfficeMetadata.setXPow10((byte) 5);
         m_postOfficeMetadata.setYPow10((byte) 5);
         m_postOfficeMetadata.setDataFileMasks(new DataFileMasks());

         MiVersion version = new MiVersion((byte) 14,
            (byte) 0, (byte) 0);
         m_postOfficeMetadata.setVersion(version);
      }
      return m_postOfficeMetadata;
   }

   /**
    * The header is written at creation, so the first record's offset lies just past it.
    */
   private RandomAccessDataStream makePostOfficeDataFile()
      throws IOException
   {
      RandomAccessDataStream dataFileStream = new RandomAccessDataStream(new File(getPostOfficeDataFileName()));
      getPostOfficeMetadata().write(dataFileStream);
      return dataFileStream;
   }
   /**
    * The temporary indexes use tpx for postal and tgx for geo; their final forms are pdx and gdx
    * under the same directory and base name.
    */
   private String getPostOfficePostalTempIndexFileName()
   {
      return StringUtilities.appendToPath(getProperty(POSTIOFFICE_OUTPUT_DIR_KEY),
         getProperty(POSTOFFICE_BASE_NAME_KEY), "tpx");
   }
   private String getPostOfficePostalFinalIndexFileName()
   {
      return StringUtilities.appendToPath(getProperty(POSTIOFFICE_OUTPUT_DIR_KEY),
         getProperty(POSTOFFICE_BASE_NAME_KEY), "pdx");
   }

   private RandomAccessDataStream makePostOfficePostalTempIndexFile()
      throws IOException
   {
      return new RandomAccessDataStream(new File(getPostOfficePostalTempIndexFileName()));

   }
   private String getPostOfficeGeoTempIndexFileName()
   {
      return StringUtilities.appendToPath(getProperty(POSTIOFFICE_OUTPUT_DIR_KEY),
         getProperty(POSTOFFICE_BASE_NAME_KEY), "tgx");
   }

   private String getPostOfficeGeoFinalIndexFileName()
   {
      return StringUtilities.appendToPath(getProperty(POSTIOFFICE_OUTPUT_DIR_KEY),
         getProperty(POSTOFFICE_BASE_NAME_KEY), "gdx");
   }

   private RandomAccessDataStream makePostOfficeGeoTempIndexFile()
      throws IOException
   {
      return new RandomAccessDataStream(new File(getPostOfficeGeoTempIndexFileName()));
   }

   /**
    * The offset is read before the item is written, so that it points at the start of this record.
    */
   private long writePostOfficeRecord(  RandomAccessDataStream dataFile,
                                        AUS_PostOfficeRecord   currentRecord )
      throws  IOException
   {

      long offset = dataFile.getFilePointer();
      AUS_PostOfficeDataItem item = new AUS_PostOfficeDataItem(currentRecord);
      item.write(dataFile, getPostOfficeMetadata());
      return offset;
   }



   /**
    * Protected, so subclasses may read it directly as well as through getProperty.
    */
   protected Properties m_properties;


   private static final String POSTOFFICE_BASE_NAME_KEY = "postOffice_outputFile";
   private static final String POSTIOFFICE_OUTPUT_DIR_KEY = "postOffice_outputFilePath";
   /**
    * Null until getPostOfficeMetadata first builds it.
    */
   private MMJDataFileMetadata m_postOfficeMetadata;

// - - - - Inner Classes - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

   private static class AUS_PostOfficePostalIndexConvertor
      extends MultiValueIndexFileConvertor
   {
      /**
       * Wires the postal temporary index to the ShortIndexKey key type and the postal index file
       * type for the shared multi-value conversion.
       */
      public AUS_PostOfficePostalIndexConvertor(String oldIndexName,
                                                String newIndexName)
      {
         super(oldIndexName, newIndexName);
      }

      protected MapMarkerBinaryIndexFile getIndexFileType()
      {
         return new AUS_PostOfficePostalIndex();
      }

      protected MapMarkerIndexKey getIndexKeyType()
      {
         return new ShortIndexKey();
      }
   }

   /**
    * Index file type whose items pair a ShortIndexKey with a MapMarkerIndexMultiValue and use
    * plain index metadata.
    */
   private static class AUS_PostOfficePostalIndex extends MapMarkerBinaryIndexFile
   {
      public MapMarkerIndexFileItem  getIndexItem()
      {

         return new AUS_PostOfficePostalIndexItem();
      }

      /**
       * The casts require the key to be a ShortIndexKey and the value a MapMarkerIndexMultiValue;
       * any other type throws ClassCastException.
       */
      public MapMarkerIndexFileItem getIndexItem(
         MapMarkerIndexKey key, MapMarkerIndexValue value)
      {
         return new AUS_PostOfficePostalIndexItem(
            (ShortIndexKey) key, (MapMarkerIndexMultiValue) value);
      }

      public MapMarkerIndexFileMetadata getIndexMetadataType()
      {
         return new MapMarkerIndexFileMetadata();
      }
   }

   private static  class AUS_PostOfficePostalIndexItem extends MapMarkerIndexFileItem
   {
      /**
       * The no-argument form starts with empty key and value objects.
       */
      public  AUS_PostOfficePostalIndexItem()
      {
         super( new ShortIndexKey(), new MapMarkerIndexMultiValue());
      }
      public  AUS_PostOfficePostalIndexItem( ShortIndexKey key, MapMarkerIndexMultiValue value )
      {
         super( key, value );
      }
   }

   /**
    * Geo counterpart of the postal convertor, using MiSoundexIndexKey as the key type.
    */
   private static class AUS_PostOfficeGeoIndexConvertor
      extends MultiValueIndexFileConvertor
   {
      public AUS_PostOfficeGeoIndexConvertor(String oldIndexName,
                                             String newIndexName)
      {
         super(oldIndexName, newIndexName);
      }

      protected MapMarkerBinaryIndexFile getIndexFileType()
      {
         return new AUS_PostOfficeGeoIndex();
      }

      protected MapMarkerIndexKey getIndexKeyType()
      {
         return new MiSoundexIndexKey();
      }
   }

   /**
    * Follows the same item, cast and metadata rules as the postal index file, with
    * MiSoundexIndexKey keys.
    */
   private static class AUS_PostOfficeGeoIndex extends MapMarkerBinaryIndexFile
   {
      public MapMarkerIndexFileItem  getIndexItem()
      {
         return new AUS_PostOfficeGeoIndexItem();
      }

      public MapMarkerIndexFileItem getIndexItem(
         MapMarkerIndexKey key, MapMarkerIndexValue value)
      {
         return new AUS_PostOfficeGeoIndexItem(
            (MiSoundexIndexKey) key, (MapMarkerIndexMultiValue) value);
      }

      public MapMarkerIndexFileMetadata getIndexMetadataType()
      {
         return new MapMarkerIndexFileMetadata();
      }
   }

   private static  class AUS_PostOfficeGeoIndexItem extends MapMarkerIndexFileItem
   {
      public  AUS_PostOfficeGeoIndexItem()
      {
         super( new MiSoundexIndexKey(), new MapMarkerIndexMultiValue());
      }
      public  AUS_PostOfficeGeoIndexItem( MiSoundexIndexKey key, MapMarkerIndexMultiValue value )
      {
         super( key, value );
      }
   }

}
