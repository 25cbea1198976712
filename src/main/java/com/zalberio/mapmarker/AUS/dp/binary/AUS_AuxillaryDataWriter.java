/*
 * Builds the Australian post office data file and its two indexes from a tab table named in the
 * properties. Source rows are read until the data source returns null and converted into post
 * office records; rows that convert to null are skipped, and duplicates are logged and skipped.
 * Each kept record is written to a data file that starts with a metadata header. A record's postal
 * and geo keys, when present, go into two temporary index files, each key followed by the record's
 * byte offset. Once every stream is closed, the nested convertor classes rewrite the temporary
 * indexes into final postal (ShortIndexKey) and geo (MiSoundexIndexKey) index files.
 */
package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.AUS.dp.AUS_PostOfficeDataSourceRecordConvertor;
import com.zalberio.mapmarker.AUS.dp.tab.AUS_TabPostOfficeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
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
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabFileDataSource;
import com.zalberio.mapmarker.utils.MiVersion;
import com.zalberio.mapmarker.utils.RandomAccessDataStream;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;

/**
    A class that creates the Australian post office data
    components of a MapMarker data file along with the indexes
     to be used to access those data records.
*/
public class AUS_AuxillaryDataWriter
{
    /**
     * Names of the processing properties read here; the output directory and base name are
     * combined into every output path, which differ only by extension.
     */
    private static final String POSTOFFICE_BASE_NAME_KEY = "postOffice_outputFile";
    private static final String POSTIOFFICE_OUTPUT_DIR_KEY = "postOffice_outputFilePath";
    private static final String POSTOFFICE_INPUT_TABLE_KEY = "postOffice_inputTable";

    /**
     * The same properties are handed to the tab data source and the record converter, so all three
     * read one configuration.
     */
    private Properties              m_properties;
    /**
     * Built lazily by getPostOfficeMetadata and then reused, so the file header and every record
     * write see the same metadata instance.
     */
    private MMJDataFileMetadata     m_postOfficeMetadata;

    public AUS_AuxillaryDataWriter(Properties properties)
    {
        m_properties = properties;
    }

    private String getProperty(String propertyName)
    {
        return m_properties.getProperty(propertyName);
    }


    /**
        @throws DataCreationException if there is an error while
        processing the post office data
    */
    public void writePostOfficeFiles() throws DataCreationException
    {

        // We have data to create so start up
        IDataSource postOfficeDataSource = new TabFileDataSource(m_properties);
        try {
            // The input table is passed as a one-element array; an open failure is rethrown as
            // DataCreationException code 2001, the code used for every failure in this writer.
            postOfficeDataSource.open(new String[] { getProperty(POSTOFFICE_INPUT_TABLE_KEY) });
        }
        catch( DataSourceException DSEx) {
            throw(new DataCreationException(2001, DSEx));
        }

        // Create local collection for post office records
        Collection records = new LinkedList();
        // Object to take data source postoffice records and
        // convert them to mapmarker java post office records
        AUS_PostOfficeDataSourceRecordConvertor recordConvertor = new AUS_PostOfficeDataSourceRecordConvertor(m_properties);

        TabDataSourceRecordObjects sourceRecordObjects = null;
        // Reading stops when the helper returns null; a read error aborts the whole run rather
        // than skipping the row.
        while ( (sourceRecordObjects = getNextPostOfficeSourceRecordObjects(postOfficeDataSource)) != null)
        {
            // We have a post office record. Convert the data source object
            // representation into a MapMarker java object
            Object convertedRecord = recordConvertor.convert(new AUS_TabPostOfficeDataSourceRecord(sourceRecordObjects));

            // A null conversion means the row yields no record and is dropped without logging.
            if (convertedRecord != null) {
                // Duplicate detection depends on the converted record's equals method; the first
                // occurrence is kept and any later equal one is logged.
                if (records.contains(convertedRecord)) {
                    DataCreationLogger.getLogger().logInternalError("Unable to add duplicate record:");
                    DataCreationLogger.getLogger().logInternalError(
                        (  (MMJ_AUSPostOfficeRecord) convertedRecord).getRecord().toString());
                }
                else
                {
                    records.add(convertedRecord);
                }
            }
        }

        try {
            // The input is closed before any output file is created, so it is released even when
            // no record converted.
            postOfficeDataSource.close();
        }
        catch (DataSourceException DSEx) {
            throw(new DataCreationException(2001, DSEx));
        }

        // Do we have anything to process?
        if (records.isEmpty()) {
            // With no records, the exception is thrown before any output file is opened, so no
            // output files are created.
            DataCreationLogger.getLogger().logError("Unable to get any postOffice records converted from data source.");
            throw(new DataCreationException(2001, "No records converted"));
        }

        // Setup the output files
        RandomAccessDataStream dataStream = null;
        RandomAccessDataStream postalIndexStream = null;
        RandomAccessDataStream geoIndexStream = null;

        try
        {
            // The data file is created with its metadata header already written, so the first
            // record's offset lies just past that header.
            dataStream = makePostOfficeDataFile();
            postalIndexStream = makePostOfficePostalTempIndexFile();
            geoIndexStream = makePostOfficeGeoTempIndexFile();
        }
        catch (IOException IOEx) {
            DataCreationLogger.getLogger().logInternalError("Unable to make output file");
            DataCreationLogger.getLogger().logStackTrace(IOEx);
            throw(new DataCreationException(2001, IOEx));
        }

        // Write the data and corresponding index entries
        for ( Iterator recordsIterator = records.iterator(); recordsIterator.hasNext(); )
        {
            MMJ_AUSPostOfficeRecord postOfficeRecord = (MMJ_AUSPostOfficeRecord) recordsIterator.next();
            try
            {
                // The offset is the file position before the write, so each index entry points to
                // the start of its record.
                long dataFilePointer = writePostOfficeRecord(dataStream, postOfficeRecord.getRecord());
                // Each temporary index entry is the key's own encoding followed by an 8-byte
                // offset; a record with no postal key is left out of the postal index, and the geo
                // index below follows the same rule.
                if (postOfficeRecord.getPostalKey() != null)
                {
                    postOfficeRecord.getPostalKey().write(postalIndexStream);
                    postalIndexStream.writeLong(dataFilePointer);
                }

                if (postOfficeRecord.getGeoKey() != null)
                {
                    postOfficeRecord.getGeoKey().write(geoIndexStream);
                    geoIndexStream.writeLong(dataFilePointer);
                }

            }
            catch (IOException IOEx) {
                throw(new DataCreationException(2001, IOEx));
            }
        }

        // Finished writing. Close files.
        try {
            // All three streams must be closed before the convertors below read the temporary
            // index files back from disk.
            dataStream.close();
            postalIndexStream.close();
            geoIndexStream.close();
        }
        catch (IOException IOEx) {
            throw(new DataCreationException(2001, IOEx));
        }

        // Convert the indexes to their final format
        AUS_PostOfficePostalIndexConvertor postalConvertor =
            new AUS_PostOfficePostalIndexConvertor(getPostOfficePostalTempIndexFileName(), getPostOfficePostalFinalIndexFileName());
        // Reads the temporary postal index (extension tpx) and writes the final one (extension
        // pdx) through the postal index types defined below.
        postalConvertor.convert();

        AUS_PostOfficeGeoIndexConvertor geoConvertor =
            new AUS_PostOfficeGeoIndexConvertor(getPostOfficeGeoTempIndexFileName(), getPostOfficeGeoFinalIndexFileName());
        // The same step for the geo index, from extension tgx to extension gdx.
        geoConvertor.convert();
    }

    private String getPostOfficeDataFileName()
    {
        // For a given directory and base name, the five output files differ only in extension: jdr
        // for data, tpx and pdx for postal, tgx and gdx for geo.
        return StringUtilities.appendToPath(getProperty(POSTIOFFICE_OUTPUT_DIR_KEY), getProperty(POSTOFFICE_BASE_NAME_KEY), "jdr");
    }

    private MMJDataFileMetadata getPostOfficeMetadata()
    {
        // Created on first use, whether that is the header write or a record write, and cached
        // afterwards.
        if (m_postOfficeMetadata == null)
        {
            m_postOfficeMetadata = new MMJDataFileMetadata();
            m_postOfficeMetadata.setCountry("AUS");
            // These fixed scale exponents are shared by the header and by every record written
            // with this metadata.
            m_postOfficeMetadata.setXPow10((byte) 5);
            m_postOfficeMetadata.setYPow10((byte) 5);
            m_postOfficeMetadata.setDataFileMasks(new DataFileMasks());

            // Fixed version of 14.0.0
            MiVersion version = new MiVersion((byte) 14, (byte) 0, (byte) 0);
            m_postOfficeMetadata.setVersion(version);
        }

        return m_postOfficeMetadata;
    }

    private RandomAccessDataStream makePostOfficeDataFile() throws IOException
    {
        // The header is written as soon as the file is opened, so the caller's first write lands
        // after it.
        RandomAccessDataStream dataStream = new RandomAccessDataStream(new File(getPostOfficeDataFileName()));
        getPostOfficeMetadata().write(dataStream);
        return dataStream;
    }

    private String getPostOfficePostalTempIndexFileName()
    {
        return StringUtilities.appendToPath(getProperty(POSTIOFFICE_OUTPUT_DIR_KEY), getProperty(POSTOFFICE_BASE_NAME_KEY), "tpx");
    }

    private String getPostOfficePostalFinalIndexFileName()
    {
        return StringUtilities.appendToPath(getProperty(POSTIOFFICE_OUTPUT_DIR_KEY), getProperty(POSTOFFICE_BASE_NAME_KEY), "pdx");
    }

    private RandomAccessDataStream makePostOfficePostalTempIndexFile() throws IOException
    {
        return new RandomAccessDataStream(new File(getPostOfficePostalTempIndexFileName()));
    }

    private String getPostOfficeGeoTempIndexFileName()
    {
        return StringUtilities.appendToPath(getProperty(POSTIOFFICE_OUTPUT_DIR_KEY), getProperty(POSTOFFICE_BASE_NAME_KEY), "tgx");
    }

    private String getPostOfficeGeoFinalIndexFileName()
    {
        return StringUtilities.appendToPath(getProperty(POSTIOFFICE_OUTPUT_DIR_KEY), getProperty(POSTOFFICE_BASE_NAME_KEY), "gdx");
    }

    private RandomAccessDataStream makePostOfficeGeoTempIndexFile() throws IOException
    {
        return new RandomAccessDataStream(new File(getPostOfficeGeoTempIndexFileName()));
    }

    private TabDataSourceRecordObjects getNextPostOfficeSourceRecordObjects(IDataSource dataSource) throws DataCreationException
    {
        try {
            // The cast assumes the tab data source yields TabDataSourceRecordObjects; a null
            // return is passed through as the end-of-input signal.
            TabDataSourceRecordObjects sourceRecords = (TabDataSourceRecordObjects) dataSource.getNextDataSourceRecordObjects();
            return sourceRecords;
        }
        catch (DataSourceException DSEx) {
            throw(new DataCreationException(2001, DSEx));
        }
    }

    // Writes a postoffice record and returns the offset of the record
    private long writePostOfficeRecord(RandomAccessDataStream dataFile, AUS_PostOfficeRecord record) throws IOException
    {
        // The position is read before writing so the returned value is where this record begins.
        long dataFilePointer = dataFile.getFilePointer();
        AUS_PostOfficeDataItem newItem = new AUS_PostOfficeDataItem(record);
        // The item is written with the shared metadata, the same instance that was written as the
        // file header.
        newItem.write(dataFile, getPostOfficeMetadata());
        return dataFilePointer;
    }

    /**
     * Tells the generic multi-value convertor to read ShortIndexKey keys from the temporary postal
     * file and to build the final file as a postal index.
     */
    private static class AUS_PostOfficePostalIndexConvertor extends MultiValueIndexFileConvertor
    {
        public AUS_PostOfficePostalIndexConvertor(String oldIndexName, String newIndexName)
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
     * Index file type for the final postal index, whose items pair a ShortIndexKey with a
     * multi-value entry.
     */
    private static class AUS_PostOfficePostalIndex extends MapMarkerBinaryIndexFile
    {
        /**
         * Returns an empty item whose key and value are fresh instances.
         */
        public MapMarkerIndexFileItem getIndexItem()
        {
            return new AUS_PostOfficePostalIndexItem();
        }

        public MapMarkerIndexFileItem getIndexItem(MapMarkerIndexKey key, MapMarkerIndexValue value)
        {
            // The key must be a ShortIndexKey and the value a MapMarkerIndexMultiValue, otherwise
            // the casts throw ClassCastException.
            return new AUS_PostOfficePostalIndexItem((ShortIndexKey) key, (MapMarkerIndexMultiValue) value);
        }

        public MapMarkerIndexFileMetadata getIndexMetadataType()
        {
            return new MapMarkerIndexFileMetadata();
        }
    }

    /**
     * Postal index entry holding a ShortIndexKey and a multi-value; the no-argument form starts
     * with empty instances of both.
     */
    private static class AUS_PostOfficePostalIndexItem extends MapMarkerIndexFileItem
    {
        public AUS_PostOfficePostalIndexItem()
        {
            super(new ShortIndexKey(), new MapMarkerIndexMultiValue());
        }

        public AUS_PostOfficePostalIndexItem(ShortIndexKey key, MapMarkerIndexMultiValue value)
        {
            super(key, value);
        }
    }

    /**
     * Geo counterpart of the postal convertor, reading MiSoundexIndexKey keys from the temporary
     * geo file.
     */
    private static class AUS_PostOfficeGeoIndexConvertor extends MultiValueIndexFileConvertor
    {
        public AUS_PostOfficeGeoIndexConvertor(String oldIndexName, String newIndexName)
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
     * Index file type for the final geo index, whose items pair a MiSoundexIndexKey with a
     * multi-value entry.
     */
    private static class AUS_PostOfficeGeoIndex extends MapMarkerBinaryIndexFile
    {
        public MapMarkerIndexFileItem getIndexItem()
        {
            return new AUS_PostOfficeGeoIndexItem();
        }

        public MapMarkerIndexFileItem getIndexItem(MapMarkerIndexKey key, MapMarkerIndexValue value)
        {
            // As in the postal index, the casts throw ClassCastException unless the key is a
            // MiSoundexIndexKey and the value a MapMarkerIndexMultiValue.
            return new AUS_PostOfficeGeoIndexItem((MiSoundexIndexKey) key, (MapMarkerIndexMultiValue) value);
        }

        public MapMarkerIndexFileMetadata getIndexMetadataType()
        {
            return new MapMarkerIndexFileMetadata();
        }
    }

    /**
     * Geo index entry; the no-argument form starts with an empty MiSoundexIndexKey and an empty
     * multi-value.
     */
    private static class AUS_PostOfficeGeoIndexItem extends MapMarkerIndexFileItem
    {
        public AUS_PostOfficeGeoIndexItem()
        {
            super(new MiSoundexIndexKey(), new MapMarkerIndexMultiValue());
        }

        public AUS_PostOfficeGeoIndexItem(MiSoundexIndexKey key, MapMarkerIndexMultiValue value)
        {
            super(key, value);
        }
    }

}
