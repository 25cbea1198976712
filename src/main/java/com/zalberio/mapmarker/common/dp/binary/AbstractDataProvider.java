/*
 * Builds the binary output files by pairing this provider with an MMJDataWriter. The writer is
 * constructed with this provider, so it can call back into the getNext* methods that this class
 * serves from its data handlers. initialize stores the processing properties and derives the
 * vendor/data type. Each preProcess method opens and prepares one handler, and the street,
 * post-info and geo-info handlers also collect their frequent strings. The matching process method
 * runs the writer and then closes that handler. Alternate index files are opened once per path and
 * cached until closeAllAternateIndexes; the handler fields and m_dataBuilder are not assigned
 * here, so they must be set before the pre-process and process calls.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.PhaseProgressBounds;
import com.zalberio.mapmarker.common.dp.PhaseProgressBoundsProvider;
import com.zalberio.mapmarker.common.dp.ProgressBarUpdaterProvider;
import com.zalberio.mapmarker.common.dp.UserCancelledRuntimeException;
import com.zalberio.mapmarker.common.dp.binary.index.BrowseInputIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.BrowseMultiValueNIOMultiLevelInnerIndexHelper;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.common.dp.binary.index.IFileInnerIndexConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexMultiValueIndexFileConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexFileConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.MultiLevelNIOInnerIndexConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.SacMiSoundexInputIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.SacMiSoundexKeyMultiValueNIOMultiLevelInnerIndexHelper;
import com.zalberio.mapmarker.common.dp.binary.index.SacMiSoundexKeySingleValueNIOMultiLevelInnerIndexHelper;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexFileConvertor;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public abstract class AbstractDataProvider implements IDataProvider
{
    
    /**
     * Pairs an index path with its open file so getAlternateIndexFileForName can hand back the
     * same handle for the same path instead of opening the file a second time.
     */
    private class AlternateIndexFileCacheItem {
        
        String              m_indexFileName;
        
        RandomAccessFile    m_indexFile;
        
        public AlternateIndexFileCacheItem(String indexFileName, RandomAccessFile indexFile) {
            m_indexFileName = indexFileName;
            m_indexFile = indexFile;
        }
        
        public String getIndexFileName()
        {
            return m_indexFileName;
        }
        
        public RandomAccessFile getIndexFile()
        {
            return m_indexFile;
        }
    }
    
    /**
     * Limit passed to getFrequentDataFileStrings when the street, post-info and geo-info handlers
     * are prepared.
     */
    protected static final int MAX_FREQUENT_STRINGS = 255;
    
    /**
     * Raw list of AlternateIndexFileCacheItem, created on the first lookup; entries are removed
     * only by closeAllAternateIndexes.
     */
    protected List                  m_alternateIndexFiles = null;
    /**
     * One-record lookahead for getNextStreetGroup: a record already read but not yet added to a
     * group, or null when nothing is pending.
     */
    protected MultiSegmentStreet m_currentMultiStreet = null;

    protected MMJDataWriter               m_dataWriter;
    
    /**
     * getNextStreetGroup sets this to null once the street records run out; getNextPostInfoItem
     * and getNextGeoInfoItem also build through it.
     */
    protected MMJStreetBuilder         m_dataBuilder;
    
    protected Properties            m_processProperties;
    /**
     * Filled by the matching preProcess method from its handler, capped at MAX_FREQUENT_STRINGS.
     */
    protected FrequentDataFileStrings   m_streetFrequentStrings;
    protected FrequentDataFileStrings   m_geoinfoFrequentStrings;
    protected FrequentDataFileStrings   m_postinfoFrequentStrings;
    
    /**
     * Each handler is opened and prepared in its preProcess method and closed at the end of its
     * process method.
     */
    protected IDataHandler          m_streetDataHandler;
    protected IDataHandler          m_postInfoDataHandler;
    protected IDataHandler          m_geoInfoDataHandler;
    protected IDataHandler          m_post2sacDataHandler;
    protected IDataHandler          m_geo2sacDataHandler;
    
    private boolean                 m_forUserDictionary;
    /**
     * Numeric vendor/data type derived from VENDOR_CODE in initialize, or set directly through
     * setVandorAndDataType.
     */
    private int                 m_vendordataType;
    private static final String KEY_VENDOR_CODE = "VENDOR_CODE";
    
    /**
     * The writer receives this provider, so it exists before initialize and is shared by every
     * process method.
     */
    public AbstractDataProvider() {
        m_dataWriter = new MMJDataWriter(this);
    }
    
    /**
     * Keeps the properties for all later path and base-name lookups, so it must run before them;
     * VENDOR_CODE is mapped to a VendorDataType, and that enum's data type is stored.
     */
    public void initialize(Properties processingProperties) throws DataCreationException
    {
        m_processProperties = processingProperties;
        String vendorCode = processingProperties.getProperty(KEY_VENDOR_CODE);
    	
    	VendorDataType vendorTypeEnum = VendorDataType.ChangeDataSetInNumericValue(vendorCode);
    	
    	setVandorAndDataType(vendorTypeEnum.getDataType());
    	
    }
    
    /**
     * Output paths and base names come straight from the processing properties;
     * Properties.getProperty returns null when a key is absent.
     */
    public String getPostInfoFilePath()
    {
        return m_processProperties.getProperty("postInfo_outputFilePath");
    }
    
    public void setVandorAndDataType(int vendorAndDataType)
    {
    	m_vendordataType = vendorAndDataType;
    }
    
    public int getVandorAndDataType()
    {
    	return m_vendordataType;
    }
    
    public String getGeoInfoFilePath()
    {
        return m_processProperties.getProperty("geoInfo_outputFilePath");
    }
    
    public String getPost2SacFilePath() {
        return m_processProperties.getProperty("post2sac_outputFilePath");
    }
    
    public String getGeo2SacFilePath() {
        return m_processProperties.getProperty("geo2sac_outputFilePath");
    }
    
    public String getStreetFilePath()
    {
        return m_processProperties.getProperty("street_outputFilePath");
    }
    
    // This forwards off to the mmj writer
    public void processStreets(boolean createStatistics) throws DataCreationException
    {
        // Always called with true, whatever createStatistics is, before the writer starts on the
        // street file.
        StreetDataFileStatistics.createStreetFileStatistics(true);
        try {
            m_dataWriter.processStreets(getStreetFileBaseName());
        } catch (OutOfMemoryError e) {
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataCreationException(DataCreationException.OUT_OF_MEMORY, e);
        } catch (UserCancelledRuntimeException UCREx) {
            throw UCREx;
        } catch (RuntimeException e) {
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataCreationException(DataCreationException.STREET_DATA_FILE, e);
        } finally {
            if (DebugLevel.getDebugLevel(5) >= 1) {
                DataCreationLogger.getLogger().logMemoryUsage();
                DataCreationLogger.getLogger().logStatus("Closing street data handler.");
            }
            try {
                m_streetDataHandler.close();
            } catch (DataSourceException e) {
                // Close failures are ignored
            }
            if (DebugLevel.getDebugLevel(5) >= 1) {
                DataCreationLogger.getLogger().logMemoryUsageWithGC();
            }
        }
        
        // Reached only when processing succeeded. The statistics text goes to a file named from
        // the street path, the street base name and ".sts"; a write failure is only logged.
        if (createStatistics) {
            try {
                String statString;
                
                statString = (StreetDataFileStatistics.getStreetFileStatisticsObject()).getStatistics();
                PrintStream statFile = new PrintStream(new FileOutputStream(StringUtilities.appendToPath(getStreetFilePath(), getStreetFileBaseName(), ".sts")));
                statFile.println(statString);
                statFile.close();
            } catch (IOException IOEx) {
                DataCreationLogger.getLogger().logStackTrace(IOEx);
            }
        }
    }
    
    // This forwards off to the mmj writer
    public void processGeoInfo(boolean createStatistics) throws DataCreationException
    {
        // Unlike processStreets, the handler is closed inside the try, so a DataSourceException
        // from close is reported as GEOINFO_RECORD.
        try {
            m_dataWriter.processGeoInfo(getGeoInfoFileBaseName());
            if (DebugLevel.getDebugLevel(5) >= 1) {
                DataCreationLogger.getLogger().logMemoryUsage();
                DataCreationLogger.getLogger().logStatus("Closing geoinfo data handler.");
            }
            m_geoInfoDataHandler.close();
            if (DebugLevel.getDebugLevel(5) >= 1) {
                DataCreationLogger.getLogger().logMemoryUsageWithGC();
            }
        } catch (RuntimeException e) {
            throw new DataCreationException(DataCreationException.GEOINFO_DATA_FILE, e);
        } catch (DataSourceException e) {
            throw new DataCreationException(DataCreationException.GEOINFO_RECORD, e);
        }
        // Statistics go through the shared DataFileStatistics instance to a file named from the
        // geo-info output path and file name.
        if (createStatistics) {
            DataFileStatistics.getStatisticsInstance().outputStatistics(StringUtilities.appendToPath(m_processProperties.getProperty("geoInfo_outputFilePath"),
                    m_processProperties.getProperty("geoInfo_outputFile")));
        }
    }
    
    // This forwards off to the mmj writer
    public void processGeo2Sac(boolean createStatistics) throws DataCreationException {
        try {
            m_dataWriter.processGeo2Sac();
            if (DebugLevel.getDebugLevel(5) >= 1) {
                DataCreationLogger.getLogger().logMemoryUsage();
                DataCreationLogger.getLogger().logStatus("Closing geo2sac data handler.");
            }
            m_geo2sacDataHandler.close();
            if (DebugLevel.getDebugLevel(5) >= 1) {
                DataCreationLogger.getLogger().logMemoryUsageWithGC();
            }
            
        } catch (RuntimeException e) {
            throw new DataCreationException(DataCreationException.GEO2SAC_DATA_FILE, e);
        } catch (DataSourceException e) {
            throw new DataCreationException(DataCreationException.GEO2SAC_RECORD, e);
        }
    }
    
    // This forwards off to the mmj writer
    public void processPostInfo(boolean createStatistics) throws DataCreationException
    {
        // Same shape as processGeoInfo: run the writer, close the post-info handler, and map
        // runtime failures to POSTINFO_DATA_FILE and DataSourceException to POSTINFO_RECORD.
        try {
            m_dataWriter.processPostInfo(getPostInfoFileBaseName());
            if (DebugLevel.getDebugLevel(5) >= 1) {
                DataCreationLogger.getLogger().logMemoryUsage();
                DataCreationLogger.getLogger().logStatus("Closing postinfo data handler.");
            }
            m_postInfoDataHandler.close();
            if (DebugLevel.getDebugLevel(5) >= 1) {
                DataCreationLogger.getLogger().logMemoryUsageWithGC();
            }
        } catch (RuntimeException e) {
            throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, e);
        } catch (DataSourceException e) {
            throw new DataCreationException(DataCreationException.POSTINFO_RECORD, e);
        }
        if (createStatistics) {
            DataFileStatistics.getStatisticsInstance().outputStatistics(StringUtilities.appendToPath(m_processProperties.getProperty("postInfo_outputFilePath"),
                    m_processProperties.getProperty("postInfo_outputFile")));
        }
    }
    
    // This forwards off to the mmj writer
    public void processPost2Sac(boolean createStatistics) throws DataCreationException {
        try {
            m_dataWriter.processPost2Sac();
            if (DebugLevel.getDebugLevel(5) >= 1) {
                DataCreationLogger.getLogger().logMemoryUsage();
                DataCreationLogger.getLogger().logStatus("Closing post2sac data handler.");
            }
            m_post2sacDataHandler.close();
            if (DebugLevel.getDebugLevel(5) >= 1) {
                DataCreationLogger.getLogger().logMemoryUsageWithGC();
            }
            
        } catch (RuntimeException e) {
            throw new DataCreationException(DataCreationException.POST2SAC_DATA_FILE, e);
        } catch (DataSourceException e) {
            throw new DataCreationException(DataCreationException.POST2SAC_RECORD, e);
        }
    }
    
    // This provides the interface needed by mmj writer to lay out the data
    public StreetDataGroup getNextStreetGroup() throws DataCreationException
    {
        // Merges consecutive street records that share a key into one group, using
        // m_currentMultiStreet as lookahead. Example with keys A, A, B: the first call reads A1,
        // starts group A, reads A2 and adds it, then reads B, which does not match, and returns A
        // with B pending. The second call starts group B from the pending record, reads null and
        // returns B. The third call reads null and takes the end-of-data path. Only adjacent
        // records merge, so equal keys separated by another key give separate groups.
        StreetDataGroup        group = null;
        
        // With no pending record, one is read first; null here means the street data is exhausted
        // and no group can be returned.
        if (m_currentMultiStreet == null) {
            m_currentMultiStreet = (MultiSegmentStreet)m_streetDataHandler.getNextDataRecord();
            if (m_currentMultiStreet == null) {
                DataCreationLogger.getLogger().logStatus(m_dataBuilder.getSummaryInfo());
                if (DebugLevel.getDebugLevel(5) >= 1) {
                    DataCreationLogger.getLogger().logMemoryUsage();
                    DataCreationLogger.getLogger().logStatus("Setting data builder to null.");
                }
                // End of street data: the summary has been logged and the builder is released.
                m_dataBuilder = null;
                if (DebugLevel.getDebugLevel(5) >= 1) {
                    DataCreationLogger.getLogger().logMemoryUsageWithGC();
                }
                // Moves the progress bar to the end of phase 1's bounds when those bounds exist.
                PhaseProgressBounds bounds = PhaseProgressBoundsProvider.getInstance().getBounds(1);
                if (bounds != null) {
                    ProgressBarUpdaterProvider.getUpdaterInstance().update(bounds.getEnd());
                }
                return null;
            }
        }
        boolean done = false;
        while (!done) {
            // No more records: the current group is complete.
            if (m_currentMultiStreet == null) {
                done = true;
            } else if (group == null) {
                group = new StreetDataGroup (m_currentMultiStreet.getSac(), m_currentMultiStreet.getKey());
                // supportsReverseGeocode is false in this class; when it is true, each street also
                // carries its spatial index values.
                if (supportsReverseGeocode()) {
                    group.addStreet(m_dataBuilder.buildStreetFromRecord(m_currentMultiStreet, getStreetMetadata()), m_currentMultiStreet.getBrowseKeys(), m_currentMultiStreet.getAlternateDataItems(), m_currentMultiStreet.getSpatialIndexValues());
                } else {
                    group.addStreet(m_dataBuilder.buildStreetFromRecord(m_currentMultiStreet, getStreetMetadata()), m_currentMultiStreet.getBrowseKeys(), m_currentMultiStreet.getAlternateDataItems());
                }
                m_currentMultiStreet = null;
            } else if (group.getKey().equals(m_currentMultiStreet.getKey())) {
                if (supportsReverseGeocode()) {
                    group.addStreet(m_dataBuilder.buildStreetFromRecord(m_currentMultiStreet, getStreetMetadata()), m_currentMultiStreet.getBrowseKeys(), m_currentMultiStreet.getAlternateDataItems(), m_currentMultiStreet.getSpatialIndexValues());
                } else {
                    group.addStreet(m_dataBuilder.buildStreetFromRecord(m_currentMultiStreet, getStreetMetadata()), m_currentMultiStreet.getBrowseKeys(), m_currentMultiStreet.getAlternateDataItems());
                }
                m_currentMultiStreet = null;
            } else {
                done = true;
            }
            // A new record is read only when the last one was consumed, so a non-matching record
            // is never lost.
            if (!done && m_currentMultiStreet == null) {
                m_currentMultiStreet = (MultiSegmentStreet)m_streetDataHandler.getNextDataRecord();
            }
        }
        return group;
    }

    /**
     * Only alternate type 0 is supported; a new array is built on each call.
     */
    public byte [] getAlternateStreetBrowseSupportedTypes() {
        byte [] retVal = {0};
        return retVal;
    }

    public byte [] getAlternateStreetSearchSupportedTypes() {
        byte [] retVal = {0};
        return retVal;
    }

    /**
     * Type 0 maps to the temporary ".pbt" browse extension; every other type maps to null, which
     * callers treat as unsupported.
     */
    public String getAlternateBrowseTypeTempIndexExtension(byte alternateBrowseType) {
        switch(alternateBrowseType) {
        case 0:
            return ".pbt";
        default:
            return null;
        }
    }
    
    public String getAlternateBrowseTypeFinalIndexExtension(byte alternateBrowseType) {
        switch(alternateBrowseType) {
        case 0:
            return ".pbx";
        default:
            return null;
        }
    }
    
    public String getAlternateSearchTypeTempIndexExtension(byte alternateSearchType) {
        switch(alternateSearchType) {
        case 0:
            return ".pst";
        default:
            return null;
        }
    }
    
    public String getAlternateSearchTypeFinalIndexExtension(byte alternateSearchType) {
        switch(alternateSearchType) {
        case 0:
            return ".pdx";
        default:
            return null;
        }
    }
    
    /**
     * For type 0, opens or reuses a file named from the street output path, the street_outputFile
     * base name and the temporary browse extension; other types return null.
     */
    public RandomAccessFile getAlternateBrowseIndexFile(byte alternateBrowseIndexType) throws DataCreationException {
        switch(alternateBrowseIndexType) {
        case 0:
        {
            // Place browse index lives next to the street file, with the temporary extension
            String streetBaseName = m_processProperties.getProperty("street_outputFile");
            String placeBrowseIndexExtension = getAlternateBrowseTypeTempIndexExtension(alternateBrowseIndexType);
            // Null here would mean the extension lookup does not support this type, so no file is
            // opened.
            if (placeBrowseIndexExtension == null) {
                return null;
            }
            String placeBrowseIndexFileName = StringUtilities.appendToPath(getStreetFilePath(), streetBaseName, placeBrowseIndexExtension);
            return getAlternateIndexFileForName(placeBrowseIndexFileName);
        }
        default:
            return null;
        }
    }
    
    /**
     * Same as getAlternateBrowseIndexFile, but uses the temporary search extension ".pst".
     */
    public RandomAccessFile getAlternateSearchIndexFile(byte alternateSearchIndexType) throws DataCreationException {
        switch(alternateSearchIndexType) {
        case 0:
        {
            // Place search index lives next to the street file, with the temporary extension
            String streetBaseName = m_processProperties.getProperty("street_outputFile");
            String placeSearchIndexExtension = getAlternateSearchTypeTempIndexExtension(alternateSearchIndexType);
            if (placeSearchIndexExtension == null) {
                return null;
            }
            String placeSearchIndexFileName = StringUtilities.appendToPath(getStreetFilePath(), streetBaseName, placeSearchIndexExtension);
            return getAlternateIndexFileForName(placeSearchIndexFileName);
        }
        default:
            return null;
        }
    }
    
    /**
     * Each entry is removed before its file is closed, so a file whose close fails is not retried;
     * the first IOException stops the loop, and later entries stay in the list.
     */
    public void closeAllAternateIndexes() throws DataCreationException {
        Iterator    alternateIndexIterator;
        
        if (m_alternateIndexFiles != null) {
            alternateIndexIterator = m_alternateIndexFiles.iterator();
            while (alternateIndexIterator.hasNext()) {
                AlternateIndexFileCacheItem item = (AlternateIndexFileCacheItem)alternateIndexIterator.next();
                alternateIndexIterator.remove();
                try {
                    item.getIndexFile().close();
                } catch (IOException e) {
                    throw new DataCreationException(DataCreationException.STREET_INDEX_FILE, e);
                }
            }
        }
    }
    
    /**
     * Looks up the cache by exact path string. On a miss it opens the file in "rw" mode, which
     * creates it if absent, and caches the handle, so later calls with the same name share one
     * file position until closeAllAternateIndexes.
     */
    protected RandomAccessFile getAlternateIndexFileForName(String indexFileName) throws DataCreationException {
        Iterator        alternateIndexIterator;
        RandomAccessFile    retVal;
        
        if (m_alternateIndexFiles == null) {
            m_alternateIndexFiles = new ArrayList();
        }
        alternateIndexIterator = m_alternateIndexFiles.iterator();
        while (alternateIndexIterator.hasNext()) {
            AlternateIndexFileCacheItem item = (AlternateIndexFileCacheItem)alternateIndexIterator.next();
            if (indexFileName.equals(item.getIndexFileName())) {
                return item.getIndexFile();
            }
        }
        try {
            retVal = new RandomAccessFile(indexFileName, "rw");
        } catch (IOException e) {
            DataCreationLogger.getLogger().logError("Unable to open alternate index: " + indexFileName);
            throw new DataCreationException(DataCreationException.STREET_INDEX_FILE, e);
        }
        m_alternateIndexFiles.add(new AlternateIndexFileCacheItem(indexFileName, retVal));
        return retVal;
    }

    /**
     * An empty array: no special types are supported, so the two special-extension lookups below
     * are not expected to be reached.
     */
    public byte [] getSpecialStreetAltTypesSupported() {
        byte [] retVal = {};
        return retVal;
    }
    
    public String getSpecialIntermediateIndexExtension(byte special) {
        throw new UnsupportedOperationException();
    }
    
    public String getSpecialTemporaryIndexExtension(byte special) {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Each call builds a new convertor. The street search index pairs the SAC/MiSoundex input
     * helper with the single-value inner index helper; the metadata is built with 3.
     */
    public IFileInnerIndexConvertor getStreetIndexFileConvertor()
    {
        return new MultiLevelNIOInnerIndexConvertor(
                new SacMiSoundexInputIndexFileHelper(), 
                new SacMiSoundexKeySingleValueNIOMultiLevelInnerIndexHelper(), 
                new MapMarkerMultiLevelIndexFileMetadata(3));
    }

    
    /**
     * The street browse index uses the browse input helper with the multi-value inner index
     * helper.
     */
    public IFileInnerIndexConvertor getStreetBrowseIndexFileConvertor()
    {
        return new MultiLevelNIOInnerIndexConvertor(
                new BrowseInputIndexFileHelper(), 
                new BrowseMultiValueNIOMultiLevelInnerIndexHelper(),
                new MapMarkerMultiLevelIndexFileMetadata(3));
    }

    
    /**
     * Alternate search type 0 uses the same input helper as the street index, but with the
     * multi-value key helper in place of the single-value one; other types return null.
     */
    public IFileInnerIndexConvertor getStreetAlternateSearchTypeIndexFileConvertor(byte alternateSearchType) {
        switch(alternateSearchType) {
        case 0:
            return new MultiLevelNIOInnerIndexConvertor(
                    new SacMiSoundexInputIndexFileHelper(),
                    new SacMiSoundexKeyMultiValueNIOMultiLevelInnerIndexHelper(),
                    new MapMarkerMultiLevelIndexFileMetadata(3));
        default:
            return null;
        }
    }

    
    /**
     * Alternate browse type 0 is built exactly like getStreetBrowseIndexFileConvertor; other types
     * return null.
     */
    public IFileInnerIndexConvertor getStreetAlternateBrowseTypeIndexFileConvertor(byte alternateBrowseType) {
        switch(alternateBrowseType) {
        case 0:
            return new MultiLevelNIOInnerIndexConvertor(
                    new BrowseInputIndexFileHelper(),
                    new BrowseMultiValueNIOMultiLevelInnerIndexHelper(),
                    new MapMarkerMultiLevelIndexFileMetadata(3));
        default:
            return null;
        }
    }

    
    public MMJGeo2SacRecord getNextGeo2SacRecord() throws DataCreationException
    {
        // Cast directly from the handler's next record; null at end of data.
        return (MMJGeo2SacRecord)m_geo2sacDataHandler.getNextDataRecord();
    }
    
    public MMJPost2SacRecord getNextPost2SacRecord() throws DataCreationException
    {
        return (MMJPost2SacRecord)m_post2sacDataHandler.getNextDataRecord();
    }
    
    /**
     * Builds a post-info item from the next raw record through the builder and tags it with the
     * record's key; returns null once the handler has no more records.
     */
    public MMJPostInfoItem getNextPostInfoItem() throws DataCreationException
    {
        MMJPostInfoItem returnVal;
        MMJPostInfoRecord record;
        PostInfoDataItem item;
        
        record = (MMJPostInfoRecord)m_postInfoDataHandler.getNextDataRecord();
        if (record != null) {
            item = (PostInfoDataItem)m_dataBuilder.buildPostInfoFromRecord(record.getRecord(), getPostInfoMetadata());
            returnVal = new MMJPostInfoItem(item, record.getKey());
            return returnVal;
        }
        return null;
    }
    
    public IndexFileConvertor getPostInfoIndexFileConvertor(String tempIndex, String newIndex)
    {
        return new StandardPostInfoIndexFileConvertor(tempIndex, newIndex);
    }
    
    /**
     * Same as getNextPostInfoItem, but for geo-info records and metadata.
     */
    public MMJGeoInfoItem getNextGeoInfoItem() throws DataCreationException
    {
        MMJGeoInfoRecord record;
        GeoInfoDataItem item;
        MMJGeoInfoItem returnVal;
        
        record = (MMJGeoInfoRecord)m_geoInfoDataHandler.getNextDataRecord();
        if (record != null) {
            item = (GeoInfoDataItem)m_dataBuilder.buildGeoInfoFromRecord(record.getRecord(), getGeoInfoMetadata());
            returnVal = new MMJGeoInfoItem(item, record.getKey());
            return returnVal;
        }
        return null;
    }
    
    /**
     * Returns null: no geo-info soundex indexer is supplied at this level.
     */
    public GeoInfoSoundexIndexer getGeoInfoSoundexIndexer()
    {
        return null;
    }
    
    public IndexFileConvertor getExactMatchGeoInfoIndexConvertor(String tempIndex, String newIndex)
    {
        return new MiStringIndexFileConvertor(tempIndex, newIndex);
    }
    
    public IndexFileConvertor getSoundexGeoInfoIndexConvertor(String tempIndex, String newIndex)
    {
        return new MiSoundexMultiValueIndexFileConvertor(tempIndex, newIndex);
    }
    
    protected String getStreetFileBaseName()
    {
        return m_processProperties.getProperty("street_outputFile");
    }
    
    protected String getPostInfoFileBaseName()
    {
        return m_processProperties.getProperty("postInfo_outputFile");
    }
    
    protected String getGeoInfoFileBaseName()
    {
        return m_processProperties.getProperty("geoInfo_outputFile");
    }
    
    /**
     * Order matters: open with the properties, then prepare, then gather frequent strings. Only
     * open failures are wrapped, as STREET_DATA_FILE.
     */
    public void preProcessStreetDataSet() throws DataCreationException
    {
        try {
            m_streetDataHandler.open(m_processProperties);
        } catch (DataSourceException e) {
            throw new DataCreationException(DataCreationException.STREET_DATA_FILE, e);
        }
        m_streetDataHandler.prepare();
        m_streetFrequentStrings = m_streetDataHandler.getFrequentDataFileStrings(MAX_FREQUENT_STRINGS);
    }
    
    /**
     * The post2sac and geo2sac handlers are opened and prepared, but collect no frequent strings.
     */
    public void preProcessPost2SacDataSet() throws DataCreationException
    {
        try {
            m_post2sacDataHandler.open(m_processProperties);
        } catch (DataSourceException e) {
            throw new DataCreationException(DataCreationException.POST2SAC_DATA_FILE, e);
        }
        m_post2sacDataHandler.prepare();
    }
    
    public void preProcessGeo2SacDataSet() throws DataCreationException
    {
        try {
            m_geo2sacDataHandler.open(m_processProperties);
        } catch (DataSourceException e) {
            throw new DataCreationException(DataCreationException.GEO2SAC_DATA_FILE, e);
        }
        m_geo2sacDataHandler.prepare();
    }
    
    /**
     * Like preProcessStreetDataSet for the post-info handler, storing its frequent strings in
     * m_postinfoFrequentStrings.
     */
    public void preProcessPostInfoDataSet() throws DataCreationException
    {
        try {
            m_postInfoDataHandler.open(m_processProperties);
        } catch (DataSourceException e) {
            throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, e);
        }
        m_postInfoDataHandler.prepare();
        m_postinfoFrequentStrings = m_postInfoDataHandler.getFrequentDataFileStrings(MAX_FREQUENT_STRINGS);
    }
    
    public void preProcessGeoInfoDataSet() throws DataCreationException
    {
        try {
            m_geoInfoDataHandler.open(m_processProperties);
        } catch (DataSourceException e) {
            throw new DataCreationException(DataCreationException.GEOINFO_DATA_FILE, e);
        }
        m_geoInfoDataHandler.prepare();
        m_geoinfoFrequentStrings = m_geoInfoDataHandler.getFrequentDataFileStrings(MAX_FREQUENT_STRINGS);
    }
    
    /**
     * Returns a new default SacMetadata on every call.
     */
    public SacMetadata getPost2SacMetadata() throws DataCreationException
    {
        return new SacMetadata();
    }
    
    public SacMetadata getGeo2SacMetadata() throws DataCreationException
    {
        return new SacMetadata();
    }
    
    public boolean forUserDictionary()
    {
        return m_forUserDictionary;
    }
    
    protected void setForUserDictioary(boolean ud)
    {
        m_forUserDictionary = ud;
    }
    
    /**
     * Returns false here; getNextStreetGroup checks it for every record it adds.
     */
    public boolean supportsReverseGeocode()
    {
        return false;
    }
    
    /**
     * Returns a fixed count of 20.
     */
    public int getNumberOfRangesToCombineForSpatialIndexValues()
    {
        return 20;
    }
}
