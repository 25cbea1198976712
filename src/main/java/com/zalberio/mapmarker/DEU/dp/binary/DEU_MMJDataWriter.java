package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.DEU.dp.ud.tab.DEU_TabUDDataProvider;
import com.zalberio.mapmarker.common.dp.binary.AlternateDataItem;
import com.zalberio.mapmarker.common.dp.binary.AlternateDataRecord;
import com.zalberio.mapmarker.common.dp.binary.AlternateSearchTypeKey;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GenericStreet;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.IDataProvider;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataWriter;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoItem;
import com.zalberio.mapmarker.common.dp.binary.MMJPost2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJPostInfoItem;
import com.zalberio.mapmarker.common.dp.binary.SacMetadata;
import com.zalberio.mapmarker.common.dp.binary.StreetDataFileStatistics;
import com.zalberio.mapmarker.common.dp.binary.StreetDataGroup;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.StreetDataIndexValue;
import com.zalberio.mapmarker.common.dp.index.spatial.binary.SpatialIndexValue;
import com.zalberio.mapmarker.utils.NIOOutputStream;
import com.zalberio.mapmarker.utils.RandomAccessNIOOutputStream;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * DEU binary/MapMarker/TAB extended implementation of
 * MMJDataWriter. Contains methods for writing city mmj data.
 * 
 * The following methods should be overridden if error handling
 * does not behave as expected or if the exit codes returned
 * from this class do not provide sufficient detail:
 * 
 * o processStreets(String) - Street data handler
 * o processPost2Sac() - Post2sac data handler
 * o processGeo2Sac() - Geo2sac data handler
 * o processPostInfo(String) - Post info data handler
 * o processGeoInfo(String) - Geo info data handler
 */
public class DEU_MMJDataWriter extends MMJDataWriter {

    private IDataProvider m_provider;

    private RandomAccessNIOOutputStream m_streetDataFile;

    private RandomAccessNIOOutputStream m_streetIndexFile;
    
    private RandomAccessNIOOutputStream m_streetBrowseIndexFile;

    private RandomAccessNIOOutputStream m_sac2fnFile;

    private RandomAccessNIOOutputStream m_geo2SacFile;

    private RandomAccessNIOOutputStream m_post2SacFile;

    private RandomAccessNIOOutputStream m_postInfoDataFile;

    private RandomAccessNIOOutputStream m_postInfoIndexFile;

    private RandomAccessNIOOutputStream m_geoInfoDataFile;

    private RandomAccessNIOOutputStream m_geoInfoIndexFile;

    private NIOOutputStream	 m_streetSpatialIndexFile;
    
  
    
    public DEU_MMJDataWriter(IDataProvider provider) {
        super(provider);

        m_provider = provider;

        m_streetDataFile = null;
        m_streetIndexFile = null;
        m_streetBrowseIndexFile = null;
        m_sac2fnFile = null;

        m_geo2SacFile = null;

        m_post2SacFile = null;

        m_postInfoDataFile = null;
        m_postInfoIndexFile = null;

        m_geoInfoDataFile = null;
        m_geoInfoIndexFile = null;

    }

    /**
     * Creates street data binary files.
     * 
     * Street data is written to a .jdr file consisting of
     * a metadata block followed by a stream of street
     * records.
     * 
     * For every distinct SAC and index key, an index entry
     * is written to the .tdx file pointing at the first street
     * of the group in the .jdr file.
     * 
     * @param streetFileBaseName Base filename for street data.
     * @throws DataCreationException Exception occurred during 
     * creation of street binary data.
     */
    @Override
    public void processStreets(String streetFileBaseName)
            throws DataCreationException {
        boolean streetsWritten = false;
        
        try {
	        m_provider.preProcessStreetDataSet();
	
	        
	        MapMarkerIndexKey key = null;
	        int sac = -1;
	        boolean bFirst = true;
	        StreetDataFileStatistics stats = StreetDataFileStatistics.getStreetFileStatisticsObject();
	
	        IDataFileDataItem street;
	        IDataFileDataItem segment;
	
	        MMJComplexDataFileMetadata metadata = m_provider.getStreetMetadata();
	
	        StreetDataGroup group = null;
	        LinkedList alternateDataItems = new LinkedList();
	        // Groups are expected in SAC order, and within a SAC in key order: an index entry is
	        // written only when SAC or key changes, so a SAC or key that reappears later would get
	        // a second index entry and a second sac2fn entry.
	        for (group = m_provider.getNextStreetGroup(); group != null; group = m_provider
	                .getNextStreetGroup()) {
	
	            // Initialise index file if this is first time
	            // process is called.
	            if (bFirst) {
	                bFirst = false;
	                createIndexFile(streetFileBaseName);
	                createStreetBrowseIndexFile(streetFileBaseName);
	                createSac2FnFile(streetFileBaseName);
	                createStreetFile(streetFileBaseName, metadata);
	                createStreetSpatialIndexFile(streetFileBaseName);
	               
	
	                // write first value to index file.
	                stats.incrementSacCount();
	                stats.incrementSacSoundexCount();
	
	                try {
	                    // The index points at the current end of the .jdr file, which is where the
	                    // group's street count is about to be written.
	                    writeIndexEntry(group.getKey(), m_streetDataFile
	                            .getFilePointer());
	                } catch (IOException e) {
	                    throw new DataCreationException(DataCreationException.STREET_INDEX_FILE, e);
	                }
	                writeSac2FnEntry(group.getSac(), streetFileBaseName);
	
	                
	                sac = group.getSac();
	                key = group.getKey();
	
	            } else if (sac != group.getSac()) {
	                // we're on to the next SAC now.
	                writeSac2FnEntry(group.getSac(), streetFileBaseName);
	
	                sac = group.getSac();
	                stats.incrementSacCount();
	                
	                // Alternates collected for the previous SAC are flushed before the new SAC's
	                // index entry, so the index offset taken next points past them at the first
	                // street of the new SAC.
	                writeCurrentAlternates(alternateDataItems,m_streetDataFile);
	                
	                
	                try {
	                    writeIndexEntry(group.getKey(), m_streetDataFile
	                            .getFilePointer());
	                } catch (IOException e) {
	                    throw new DataCreationException(DataCreationException.STREET_INDEX_FILE, e);
	                }
	                key = group.getKey();
	                stats.incrementSacSoundexCount();
	            } else if (!key.equals(group.getKey())) {
	                // write sound ex
	                try {
	                    writeIndexEntry(group.getKey(), m_streetDataFile
	                            .getFilePointer());
	                } catch (IOException e) {
	                    throw new DataCreationException(DataCreationException.STREET_INDEX_FILE, e);
	                }
	                key = group.getKey();
	                stats.incrementSacSoundexCount();
	            }
	
	            // write street record
	            street = group.getNextStreet();
	
	            // For each street record, keep track of where the blocks of street positions
	            // are written so they can be written later, i.e. have 2 passes of data written.
	            // 1st pass - street records. 2nd pass - street segment blocks.
	            int                streetRecordCount = (int) group.getNumberOfStreet();
	            int                currentStreetRecordNumber = 0;
	            // One slot per street reported by the group; if getNextStreet returns fewer
	            // streets than getNumberOfStreet, trailing slots stay null and the second-pass
	            // loop fails on them, and if it returns more the array index overflows.
	            StreetSegments[] segments = new StreetSegments[streetRecordCount];
	            int                 segmentBlockOffset;
	            
	            // update number of street records.
	            if ( street != null ) {
	                try
	                {
	                    // The street count precedes the group's street records and is written only
	                    // when the group has at least one street; a group with no streets writes
	                    // no count but still runs the second pass over its empty-size array.
	                    m_streetDataFile.writeShort((int)group.getNumberOfStreet());
	                }
	                catch (IOException e)
	                {
	                    throw new DataCreationException(DataCreationException.STREET_DATA_FILE, e);
	                }
	            }
	            
	            while (street != null) {
	
	                try {
	                    long streetOffset = m_streetDataFile.getFilePointer();
	                    
	                    StreetSegments streetSegments = new StreetSegments();
	                    
	                    // Save segment data for this record for later transfer
	                    // to main file.
	                    streetSegments.addStreetSegments(
	                        (ArrayList)((GenericStreet) street).getSegments());
	                    // Write street record.
	                    street.write(m_streetDataFile, metadata);
	                    // Write out block offset field - in the 1st pass this is 0, the block offset
	                    // gets filled in during 2nd pass
	                    streetSegments.setStreetRecordSegmentOffset((int)m_streetDataFile.getFilePointer());
	                    m_streetDataFile.writeInt(0);
	
	                    // write out any browse key for this street that may exist
	                    List browseKeys = group.getNextStreetBrowseKeys();
	                    writeStreetBrowseIndexEntries(browseKeys,streetOffset);
	                    writeStreetSpatialIndexValues(group.getNextSpatialIndexValues(), streetOffset);
	                    
	                    //Write any alternate values
	                    List  streetAlternateItems = group.getNextAlternateDataItems();
	                    
	                    Iterator i = streetAlternateItems.iterator();
	                    while (i.hasNext()) {
	                        AlternateDataItem item = (AlternateDataItem) i.next();
	                        // Each alternate records the offset of the street record it belongs
	                        // to; the alternate itself is written later, after the SAC's streets
	                        // and segments.
	                        item.getAlternateDataRecord().setStreetOffset(streetOffset);
	                        alternateDataItems.add(item);   
	                    }                    
	                    
	                    segments[currentStreetRecordNumber] = streetSegments;
	                    
	                    currentStreetRecordNumber++;
	
	                    // get next record
	                    street = group.getNextStreet();
	                    
	                } catch (IOException e) {
	                    throw new DataCreationException(DataCreationException.STREET_DATA_FILE, e);
	                } catch (MMJEDataCorruptedException e) {
	                    throw new DataCreationException(DataCreationException.STREET_DATA_FILE, e);
	                }
	            }
	
	           
	            // 2nd pass
	            // Write street segments.
	
	            for (int i=0; i<segments.length; i++) {
	                try {
	                    // The segment block starts here, after every street record of the group;
	                    // this is the value patched back into the street record's placeholder
	                    // below.
	                    segmentBlockOffset = (int)m_streetDataFile.getFilePointer();
	                    ArrayList segmentList = segments[i].getSegments();
	                    
	                    // Write number of segments for this segment block
	                    m_streetDataFile.writeShort(segmentList.size());
	                    
	                    for (int j=0; j<segmentList.size();j++) {
	                        segment = (IDataFileDataItem)segmentList.get(j);
	                        segment.write(m_streetDataFile, metadata);                	
	                    }
	
	                    // Record current write position then jump to position recording 
	                    // where the segment block starts and write the corresponding 
	                    // segment block offset.
	                    int currentFilePosition = (int)m_streetDataFile.getFilePointer();
	                    // Second pass: the street record reserved a 4-byte placeholder at this
	                    // position; overwriting it in place links the street record to the segment
	                    // block just written. The offset is cast to int, so the .jdr file must
	                    // stay under 2 GB for these links to hold.
	                    m_streetDataFile.seek(segments[i].getStreetRecordSegmentOffset());
	                    
	                    m_streetDataFile.writeInt(segmentBlockOffset);
	                    
	                    // Restore file pointer and continue on with next block of segments.
	                    m_streetDataFile.seek(currentFilePosition);
	                    
	                } catch (IOException e) {
	                    throw new DataCreationException(DataCreationException.STREET_DATA_FILE, e);
	                } catch (MMJEDataCorruptedException e) {
	                	throw new DataCreationException(DataCreationException.STREET_DATA_FILE, "Unable to write segments for street.", e);
	                }
	            }
	
	
	            // move to next group
	        }
	        // Flushes alternates of the last SAC; the earlier flushes only happen on a SAC change.
	        writeCurrentAlternates(alternateDataItems,m_streetDataFile);
	        streetsWritten = true;
        } finally {
            
	        // Closing runs in finally so files are released even when a DataCreationException
	        // escapes; a close error is thrown when processing succeeded and only logged otherwise,
	        // so it never replaces the original exception.
	        try {
	            closeStreetFiles();
	        } catch (IOException IOEx) {
	        		DataCreationLogger.getLogger().logError("Error closing data files.");    
	            DataCreationLogger.getLogger().logInternalError(IOEx.getMessage());
	            DataCreationLogger.getLogger().logStackTrace(IOEx);          
	            if (streetsWritten) {
	                throw new DataCreationException(DataCreationException.STREET_DATA_FILE, IOEx);
	            }
	        }
        }

        DataCreationLogger.getLogger()
                .logStatus("\n\nFinished creating street files.");
    }

    /**
     * Closes every street output that was opened. The .jdr file gets a trailing UTF timestamp just
     * before closing, so readers must not treat everything after the last record as street data.
     */
    private void closeStreetFiles() throws IOException, DataCreationException {
        // Every file is closed even when an earlier one fails; the first failure is thrown afterwards.
        IOException closeError = null;

        if (m_streetIndexFile != null ) {
            try {
                m_streetIndexFile.close();
            } catch (IOException IOEx) {
                closeError = IOEx;
            }
        }
              
        if (m_streetBrowseIndexFile != null) {
            try {
                m_streetBrowseIndexFile.close();
            } catch (IOException IOEx) {
                if (closeError == null) closeError = IOEx;
            }
        }
        
        if (m_streetDataFile != null) {
            try {
                Date today = new Date();
                m_streetDataFile.writeUTF(today.toString());
            } catch (IOException IOEx) {
                if (closeError == null) closeError = IOEx;
            }
            try {
                m_streetDataFile.close();
            } catch (IOException IOEx) {
                if (closeError == null) closeError = IOEx;
            }
        }
        
        
        if (m_sac2fnFile != null) {
            try {
                m_sac2fnFile.close();
            } catch (IOException IOEx) {
                if (closeError == null) closeError = IOEx;
            }
        }
        
        try {
            // Alternate index files belong to the provider and are closed here even when no street
            // group was processed.
            m_provider.closeAllAternateIndexes();
        } finally {
            // The spatial index file only exists when the provider supports reverse geocoding,
            // matching createStreetSpatialIndexFile.
            if ( m_provider.supportsReverseGeocode() ) {
	            if (m_streetSpatialIndexFile != null) {
	                try {
	                    m_streetSpatialIndexFile.close();
	                } catch (IOException IOEx) {
	                    if (closeError == null) closeError = IOEx;
	                }
	            }
            }
        }

        if (closeError != null) {
            throw closeError;
        }
    }

    /**
     * Method used to open street index file.
     * 
     * @param streetFileBaseName
     *            Base name for street index file.
     * @throws DataCreationException
     *             Exception occurred during creation of street
     *             data binary files.
     */
    private void createIndexFile(String streetFileBaseName)
            throws DataCreationException {
        try {
            m_streetIndexFile = new RandomAccessNIOOutputStream(new File(
                    StringUtilities.appendToPath(m_provider
                            .getStreetFilePath(), streetFileBaseName,
                            ".tdx")));
        } catch (IOException e) {
            throw new DataCreationException(DataCreationException.STREET_INDEX_FILE, e);
        }
    }
    
    /**
     * Method used to open street browse index file.
     * 
     * @param streetFileBaseName
     *            Base name for street browse index file.
     * @throws DataCreationException
     *             Exception occurred during creation of street
     *             data binary files.
     */
    private void createStreetBrowseIndexFile(String streetFileBaseName)
            throws DataCreationException {
        try {
            m_streetBrowseIndexFile = new RandomAccessNIOOutputStream(new File(
                    StringUtilities.appendToPath(m_provider
                            .getStreetFilePath(), streetFileBaseName,
                            ".tbx")));
        } catch (IOException e) {
            throw new DataCreationException(DataCreationException.STREET_INDEX_FILE, e);
        }
    }
    
    
 
    /**
     * Method used to open street data file .
     * 
     * @param streetFileBaseName
     *            Base name for street data file.
     * @param metadata
     *            Metadata object used to write metadata to start of
     *            street data file.
     * @throws DataCreationException
     *             Exception occurred during creation of street
     *             data binary files.
     */
    private void createStreetFile(String streetFileBaseName,
            MMJComplexDataFileMetadata metadata) throws DataCreationException {
        try {
            m_streetDataFile = new RandomAccessNIOOutputStream(
                    new File(StringUtilities.appendToPath(m_provider
                            .getStreetFilePath(), streetFileBaseName,
                            ".jdr")));
            metadata.write(m_streetDataFile);
        } catch (IOException e) {
            throw new DataCreationException(DataCreationException.STREET_DATA_FILE, e);
        }
    }

    
    /**
     * Write alternate data blocks to files.
     * 
     * @param alternateDataItems List of AlternateDataItem objects.
     * @param streetDataFile Street data file for writing alternate data blocks.
     */    
    private void writeCurrentAlternates(List alternateDataItems, RandomAccessNIOOutputStream streetDataFile) throws DataCreationException {
        // Items must be Comparable; sorting groups alternates in the order their records and index
        // entries are written. The list is cleared afterwards so each SAC's alternates are written
        // only once.
        Collections.sort(alternateDataItems);    
        
        Iterator i = alternateDataItems.iterator();
        while(i.hasNext()) {
            try {
                // The offset is taken before the record is written so both alternate indexes point
                // at the start of this record.
                long alternateOffset = streetDataFile.getFilePointer();
                AlternateDataItem item = (AlternateDataItem) i.next();
                
                AlternateDataRecord record = item.getAlternateDataRecord(); 
                
                record.write(streetDataFile);
                
                writeAlternateSearchDataIndexEntry(new AlternateSearchTypeKey(item.getAlternateSearchType(),item.getSearchKey()),alternateOffset);
                writeAlternateBrowseDataIndexEntry(new AlternateSearchTypeKey(item.getAlternateSearchType(),item.getBrowseKey()),alternateOffset);
            } catch (IOException e) {
                throw new DataCreationException(DataCreationException.STREET_DATA_FILE,e);
            }
        }
        alternateDataItems.clear();
    }
 
   
 
    
    /**
     * Writes index entries to a alternate browse index file.
     * 
     * @param key Search type and key for the alternate entry.
     * @param streetOffset Number identifying offset of alternate data.
     * @throws DataCreationException
     *             Exception occurred during writing to the
     *             alternate index file.
     */
    private void writeAlternateBrowseDataIndexEntry(AlternateSearchTypeKey key,
            long streetOffset) throws DataCreationException {
        // Null keys are skipped; a search type with no index file from the provider is also
        // skipped silently.
        if ( key.getSearchKey() == null ) { // don't write a null key
            return;
        }
        
        MapMarkerIndexSingleValue value = new MapMarkerIndexSingleValue(streetOffset);
        
        RandomAccessFile temporaryIndexFile = m_provider.getAlternateBrowseIndexFile(key.getSearchType());
        
        if (temporaryIndexFile != null) {
            try {                      
                key.getSearchKey().write(temporaryIndexFile);
                value.write(temporaryIndexFile);
            } catch (IOException e) {
                throw new DataCreationException(DataCreationException.STREET_INDEX_FILE, e);
            }            
        } 
    }
    
    
    /**
     * Writes index entries to a alternate search index file.
     * 
     * @param key Search type and key for the alternate entry.
     * @param streetOffset Number identifying offset of alternate data.
     * @throws DataCreationException
     *             Exception occurred during writing to the
     *             alternate index file.
     */
    private void writeAlternateSearchDataIndexEntry(AlternateSearchTypeKey key,
            long streetOffset) throws DataCreationException {
        // Same rules as the browse index: null keys and search types without an index file write
        // nothing.
        if ( key.getSearchKey() == null ) { // don't write a null key
            return;
        }
        
        MapMarkerIndexSingleValue value = new MapMarkerIndexSingleValue(streetOffset);
        
        RandomAccessFile temporaryIndexFile = m_provider.getAlternateSearchIndexFile(key.getSearchType());
        
        if (temporaryIndexFile != null) {
            try {                      
                key.getSearchKey().write(temporaryIndexFile);
                value.write(temporaryIndexFile);
            } catch (IOException e) {
                throw new DataCreationException(DataCreationException.STREET_INDEX_FILE, e);
            }            
        } 
    }
    

    /**
     * Method used to open sac2fn file.
     * 
     * @param streetFileBaseName
     *            Base name for street data file.
     * @throws DataCreationException
     *             Exception occurred during creation of sac2fn binary files.
     */
    private void createSac2FnFile(String streetFileBaseName)
            throws DataCreationException {
        String sac2FnFilename;

        // User dictionary builds use fixed sac2fn names, and the provider is then assumed to be a
        // DEU_TabUDDataProvider; any other provider type throws ClassCastException here.
        if (m_provider.forUserDictionary()) {
            if (((DEU_TabUDDataProvider) m_provider).isAPDataProvider()) {
                sac2FnFilename = "sac2fn_ud_ap.mmj";
            } else {
                sac2FnFilename = "sac2fn_ud.mmj";
            }
        } else {
            sac2FnFilename = streetFileBaseName
                    + "_" + "sac2fn.mmj";
        }

        try {
            m_sac2fnFile = new RandomAccessNIOOutputStream(new File(
                    StringUtilities.appendToPath(m_provider
                            .getStreetFilePath(), sac2FnFilename)));

        } catch (IOException e) {
            throw new DataCreationException(-1, e);
        }
    }

    

    /**
     * Writes index entries to a primary index file.
     * 
     * @param key Index key for street group.
     * @param streetOffset Number identifying offset of street data.
     * @throws DataCreationException
     *             Exception occurred during writing
     *             to the index file.
     */
    private void writeIndexEntry(MapMarkerIndexKey key,
            long streetOffset) throws DataCreationException {
        StreetDataIndexValue value = new StreetDataIndexValue(streetOffset);

        try {                      
            key.write(m_streetIndexFile);
            value.write(m_streetIndexFile);
        } catch (IOException e) {
            throw new DataCreationException(DataCreationException.STREET_INDEX_FILE, e);
        }
    }

    /**
     * Writes index entries to a street browse index file.
     * 
     * @param keys List of index keys for street.
     * @param streetOffset Number identifying offset of street data.
     * @throws DataCreationException
     *             Exception occurred during writing
     *             to the browse index file.
     */
    private void writeStreetBrowseIndexEntries(List keys,
            long streetOffset) throws DataCreationException {
        MapMarkerIndexSingleValue value = new MapMarkerIndexSingleValue(streetOffset);
        
        if (keys != null) {   // present if we are to write browse keys
            Iterator i = keys.iterator();
            
            while(i.hasNext()) {
                MapMarkerIndexKey key = (MapMarkerIndexKey)i.next();
                try {                      
                    key.write(m_streetBrowseIndexFile);
                    value.write(m_streetBrowseIndexFile);
                } catch (IOException e) {
                    throw new DataCreationException(DataCreationException.STREET_INDEX_FILE, e);
                }
            }
        }
    }
    
  
    

    /**
     * Method to write sac, file name entry to SAC2FN
     * file. 
     * 
     * @param sac
     *            SAC of street group.
     * @param fn
     *            Base name of street data file.
     * @throws DataCreationException
     *             Exception occurred when trying to write
     *             to sac2fn binary file.
     */
    private void writeSac2FnEntry(int sac, String fn)
            throws DataCreationException {
        try {
            // Each entry is a 4-byte SAC followed by a modified-UTF-8 file name, written once per
            // distinct SAC.
            m_sac2fnFile.writeInt(sac);
            m_sac2fnFile.writeUTF(fn);

        } catch (IOException e) {
            throw new DataCreationException(-1, e);
        }
    }

 
    
    /**
     * Creates a new geo2sac file.
     * 
     * @throws DataCreationException
     *             Exception occurred when creating
     *             .mmj file.
     */
    public void createGeo2SacFile() throws DataCreationException {

        try {
            m_geo2SacFile = new RandomAccessNIOOutputStream(new File(
                    StringUtilities.appendToPath(m_provider
                            .getGeo2SacFilePath(),
                            "geo2sac.mmj")));

        } catch (IOException e) {
            throw new DataCreationException(DataCreationException.GEO2SAC_DATA_FILE, e);
        }
    }

    /**
     * Creates a new post2sac file.
     * 
     * @throws DataCreationException
     *             Exception occurred when creating
     *             .mmj file.
     */
    public void createPost2SacFile() throws DataCreationException {

        try {
            m_post2SacFile = new RandomAccessNIOOutputStream(new File(
                    StringUtilities.appendToPath(m_provider
                            .getPost2SacFilePath(),
                            "post2sac.mmj")));

        } catch (IOException e) {
            throw new DataCreationException(DataCreationException.POST2SAC_DATA_FILE, e);
        }
    }
    
    /**
     * Writes post2sac records to the post2sac .mmj file at the
     * provider's post2sac file path, then rewrites the metadata
     * with the number of entries.
     * 
     * @throws DataCreationException
     *             Exception occurred during creation of
     *             MapMarker data files.
     */
    @Override
    public void processPost2Sac() throws DataCreationException  {
        m_provider.preProcessPost2SacDataSet();
        createPost2SacFile();

        
        SacMetadata metadata = m_provider.getPost2SacMetadata();
              
        
        try {
            // The metadata is written first as a placeholder and rewritten at offset 0 once the
            // record count is known; this relies on the metadata having the same size both times.
            metadata.write(m_post2SacFile);
        }  catch (IOException e) {
            DataCreationLogger.getLogger().logError(
                    "FATAL ERROR: Unable to write metadata to post2sac file.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataCreationException(DataCreationException.POST2SAC_DATA_FILE,e);           
        } catch (MMJEDataCorruptedException e) {
            throw new DataCreationException(DataCreationException.POST2SAC_DATA_FILE,e);     
        }
        
        
        // read from provider & write to m_post2SacFile
        MMJPost2SacRecord record = null;
        int sacCount = 0;
        for(record = m_provider.getNextPost2SacRecord(); record != null; record = m_provider.getNextPost2SacRecord()) {
            sacCount++;
            
            try {
                record.write(m_post2SacFile);
            } catch (IOException e) {
                DataCreationLogger.getLogger().logError(
                        "FATAL ERROR: Unable to write to post2sac file.");
                DataCreationLogger.getLogger().logInternalError(e.getMessage());
                DataCreationLogger.getLogger().logStackTrace(e);
                throw new DataCreationException(DataCreationException.POST2SAC_DATA_FILE, e);
            } catch (MMJEDataCorruptedException e) {
                throw new DataCreationException(DataCreationException.POST2SAC_DATA_FILE,e); 
            }
            
        }
        
        // sacCount is the number of records written; with no records the header is rewritten with
        // zero entries.
        metadata.updatedNumOfEntries(sacCount);
        try {
	        m_post2SacFile.seek(0);
	        metadata.write(m_post2SacFile);
        } catch (IOException e) {
            DataCreationLogger.getLogger().logError(
                    "FATAL ERROR: Unable to write updated metadata to post2sac file.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataCreationException(DataCreationException.POST2SAC_DATA_FILE,e); 
        } catch (MMJEDataCorruptedException e) {
            throw new DataCreationException(DataCreationException.POST2SAC_DATA_FILE,e);     
        }
	       
        try
        {
        	m_post2SacFile.close();	
        } catch (IOException e) {
            DataCreationLogger.getLogger().logError(
                    "ERROR: Unable to close post2sac file.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataCreationException(DataCreationException.POST2SAC_DATA_FILE,e);             
        }
    }
    
   
    
    /**
     * Writes geo2sac records to the geo2sac .mmj file at the
     * provider's geo2sac file path, then rewrites the metadata
     * with the number of entries.
     * 
     * @throws DataCreationException
     *             Exception occurred during creation of
     *             MapMarker data files.
     */
    @Override
    public void processGeo2Sac() throws DataCreationException  {
        m_provider.preProcessGeo2SacDataSet();
        
        createGeo2SacFile();

        SacMetadata metadata = m_provider.getGeo2SacMetadata();
        
        try {
	        metadata.write(m_geo2SacFile);
        } catch (IOException e) {
            DataCreationLogger.getLogger().logError(
                    "FATAL ERROR: Unable to write metadata to geo2sac file.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataCreationException(DataCreationException.GEO2SAC_DATA_FILE,e);           
        } catch (MMJEDataCorruptedException e) {
            throw new DataCreationException(DataCreationException.GEO2SAC_DATA_FILE,e);     
        }
        
        // read from provider & write to m_geo2SacFile
        MMJGeo2SacRecord record = null;
        int sacCount = 0;
        for(record = m_provider.getNextGeo2SacRecord(); record != null; record = m_provider.getNextGeo2SacRecord()) {
            sacCount++;
            try {
                record.write(m_geo2SacFile);
            } catch (IOException e) {
                DataCreationLogger.getLogger().logError(
                        "FATAL ERROR: Unable to write to geo2sac file.");
                DataCreationLogger.getLogger().logInternalError(e.getMessage());
                DataCreationLogger.getLogger().logStackTrace(e);
                throw new DataCreationException(DataCreationException.GEO2SAC_DATA_FILE, e);
            } catch (MMJEDataCorruptedException e) {
                throw new DataCreationException(DataCreationException.GEO2SAC_DATA_FILE,e); 
            }
        }
        
        // Same two-step header as post2sac: the count is only known after all records are written.
        metadata.updatedNumOfEntries(sacCount);
        
        try {
            m_geo2SacFile.seek(0);    	
	        metadata.write(m_geo2SacFile);
        } catch (IOException e) {
            DataCreationLogger.getLogger().logError(
            		"FATAL ERROR: Unable to write updated metadata to geo2sac file.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataCreationException(DataCreationException.GEO2SAC_DATA_FILE,e);  
        } catch (MMJEDataCorruptedException e) {
            throw new DataCreationException(DataCreationException.GEO2SAC_DATA_FILE,e);     
        }
	       
        try
        {
        	m_geo2SacFile.close();	
        } catch (IOException e) {
            DataCreationLogger.getLogger().logError(
                "ERROR: Unable to close geo2sac file.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataCreationException(DataCreationException.GEO2SAC_DATA_FILE,e);             
        }
    }
    
    
    /**
     * Method used to create post information binary files.
     * Post information is written to a .jdr data file and a 
     * .tdx index file.  The .jdr file is made up of the
     * metadata followed by a series of post info records.
     * An index entry is written for each distinct key, pointing
     * at the first post info record for that key in the .jdr file.
     * 
     * @param postInfoFileBaseName
     *            Start of filename for post information file.
     * @throws DataCreationException
     *             Exception occurred during initialisation of
     *             binary data files.
     */
    @Override
    public void processPostInfo(String postInfoFileBaseName)
            throws DataCreationException {
        m_provider.preProcessPostInfoDataSet();

     
        
        
        MapMarkerIndexKey key = null;
        boolean bFirst = true;

        // Get post info items from the provider
        MMJPostInfoItem item = m_provider.getNextPostInfoItem();

        // Post info files are opened only when there is at least one item; with none, the null
        // checks at close skip them and no files are written.
        while (item != null) {
            // Initialise index file & metadata if this is first time
            // process is called.
            if (bFirst) {
                bFirst = false;
                createPostInfoIndexFile(postInfoFileBaseName);
                createPostInfoDataFile(postInfoFileBaseName,
                        m_provider.getPostInfoMetadata());
                
                try {
                    writePostInfoIndexEntry(item.getKey(), m_postInfoDataFile
                            .getFilePointer());
                } catch (IOException e) {
                    throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, e);
                }
                key = item.getKey();

            } else if (!key.equals(item.getKey())) {
                // write new index entry
                try {
                    writePostInfoIndexEntry(item.getKey(), m_postInfoDataFile
                            .getFilePointer());
                } catch (IOException e) {
                    throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, e);
                }
                key = item.getKey();

            }

            // write post info items
            IDataFileDataItem record = item.getItem();
            if (record != null) {
                try {
                    record.write(m_postInfoDataFile, m_provider
                            .getPostInfoMetadata());
                } catch (IOException e) {
                    throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, e);
                } catch (MMJEDataCorruptedException e) {
                    throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, e);
                }
            }
            
            item = m_provider.getNextPostInfoItem();
        }
        try {
            if (m_postInfoIndexFile != null) {
                m_postInfoIndexFile.close();
            }

            if (m_postInfoDataFile != null) {
                m_postInfoDataFile.close();
            }

        } catch (IOException e) {
        		DataCreationLogger.getLogger().logError("Error closing data files.");    
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);    
            throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, e);
        }
    }

    /**
     * Method used to create geoinfo files and write the
     * provider's geo info items to them.
     * 
     * @param geoInfoFileBaseName
     *            Start of filename for geoinfo file.
     * @throws DataCreationException
     *             Exception occurred creating binary files
     *             .JDR and .TDX files.
     */
    @Override
    public void processGeoInfo(String geoInfoFileBaseName)
                    throws DataCreationException {
        m_provider.preProcessGeoInfoDataSet();
        MMJGeoInfoItem item = m_provider.getNextGeoInfoItem();

        // Initialise index file & metadata.

        createGeoInfoIndexFile(geoInfoFileBaseName);
        createGeoInfoDataFile(geoInfoFileBaseName, m_provider
                    .getGeoInfoMetadata());

        // Every item gets its own index entry, whether or not its key repeats.
        while (item != null) {
            // write new index entry
            try {
                writeGeoInfoIndexEntry(item.getKey(), m_geoInfoDataFile
                            .getFilePointer());
            } catch (IOException e) {
                throw new DataCreationException(DataCreationException.GEOINFO_DATA_FILE, e);
            }
            
            
            // write geo info items
            IDataFileDataItem record = item.getItem();
            // An item with a null record still gets an index entry, pointing where the next record
            // will start.
            if (record != null) {
                try {
                    record.write(m_geoInfoDataFile, m_provider
                                    .getGeoInfoMetadata());
                } catch (IOException e) {
                    throw new DataCreationException(DataCreationException.GEOINFO_DATA_FILE, e);
                } catch (MMJEDataCorruptedException e) {
                    throw new DataCreationException(DataCreationException.GEOINFO_DATA_FILE, e);
                }
            }
            item = m_provider.getNextGeoInfoItem();
        }

        try {
            m_geoInfoIndexFile.close();
            m_geoInfoDataFile.close();

        } catch (IOException e) {
        		DataCreationLogger.getLogger().logError("Error closing data files.");    
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);          
            throw new DataCreationException(DataCreationException.GEOINFO_DATA_FILE, e);
        }
    }

    /**
     * Method used to create postinfo index file.
     * 
     * @param postInfoFileBaseName Start of filename for postinfo 
     * file.
     * @throws DataCreationException
     *             Exception occurred creating binary files
     *             .JDR and .TDX files.
     */
    private void createPostInfoIndexFile(String postInfoFileBaseName)
            throws DataCreationException {

        try {
            m_postInfoIndexFile = new RandomAccessNIOOutputStream(new File(
                    StringUtilities.appendToPath(m_provider
                            .getPostInfoFilePath(), postInfoFileBaseName,
                            ".tdx")));
        } catch (IOException e) {
            throw new DataCreationException(DataCreationException.POSTINFO_INDEX_FILE, e);
        }
    }

    /**
     * Method used to initialise filename datafile and write metadata to postinfo file.
     * 
     * @param postInfoFileBaseName Start of filename for postinfo file.
     * @param metadata Metadata object used to write metadata to
     *            postinfo file.
     * @throws DataCreationException
     *             Exception occurred creating binary files
     *             .JDR and .TDX files.
     */
    private void createPostInfoDataFile(String postInfoFileBaseName,
            MMJComplexDataFileMetadata metadata) throws DataCreationException {
        try {
            m_postInfoDataFile = new RandomAccessNIOOutputStream(new File(
                    StringUtilities.appendToPath(m_provider
                            .getPostInfoFilePath(), postInfoFileBaseName,
                            ".jdr")));
            metadata.write(m_postInfoDataFile);
        } catch (IOException e) {
            throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, e);
        }
    }

    /**
     * Method used to write index entry to postinfo file.
     * 
     * @param key Distinct key for postinfo entries.
     * @param streetOffset Offset of start of postinfo entries in main data file.
     * @throws DataCreationException
     *             Exception occurred writing to binary files.
     */
    private void writePostInfoIndexEntry(MapMarkerIndexKey key,
            long streetOffset) throws DataCreationException {
        PostInfoIndexValue value = new PostInfoIndexValue(streetOffset);
        try {                      
            key.write(m_postInfoIndexFile);
            value.write(m_postInfoIndexFile);
        } catch (IOException e) {
            throw new DataCreationException(DataCreationException.POSTINFO_INDEX_FILE, e);
        }
    }

    /**
     * Method used to create geoinfo index file.
     * 
     * @param geoInfoFileBaseName Start of filename for geo info
     *            index file.
     * @throws DataCreationException
     *             Exception occurred creating binary file
     *             .TDX for geo info.
     */
    private void createGeoInfoIndexFile(String geoInfoFileBaseName)
            throws DataCreationException {
        try {
            m_geoInfoIndexFile = new RandomAccessNIOOutputStream(new File(
                    StringUtilities.appendToPath(m_provider
                            .getGeoInfoFilePath(), geoInfoFileBaseName,
                            ".tdx")));
        } catch (IOException e) {
            throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, e);
        }
    }

    /**
     * Method used to create geoinfo file and write metadata to 
     * it.
     * 
     * @param geoInfoFileBaseName
     *            Start of filename for geoinfo file.
     * @param metadata
     *            Metadata object used to create header for 
     *            geo info file.
     * @throws DataCreationException
     *             Exception occurred creating binary files
     *             .TDX and .JDR files for geo info.
     */
    private void createGeoInfoDataFile(String geoInfoFileBaseName,
            MMJComplexDataFileMetadata metadata) throws DataCreationException {
        try {
            m_geoInfoDataFile = new RandomAccessNIOOutputStream(new File(
                    StringUtilities.appendToPath(m_provider
                            .getGeoInfoFilePath(), geoInfoFileBaseName,
                            ".jdr")));
            metadata.write(m_geoInfoDataFile);
        } catch (IOException e) {
            throw new DataCreationException(DataCreationException.GEOINFO_DATA_FILE, e);
        }
    }
    
    /**
     * Method used to write index entry to geoinfo file.
     * 
     * @param key Distinct key for geoinfo entries.
     * @param geoInfoOffset Offset of start of geoinfo entries in main data file.
     * @throws DataCreationException
     *             Exception occurred writing to binary files.
     */
    private void writeGeoInfoIndexEntry(MapMarkerIndexKey key,
            long geoInfoOffset) throws DataCreationException {
        MapMarkerIndexSingleValue value = new MapMarkerIndexSingleValue(
                geoInfoOffset);
        
        try {                      
            key.write(m_geoInfoIndexFile);
            value.write(m_geoInfoIndexFile);
        } catch (IOException e) {
            throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, e);
        }
    }
    
    
    
    /**
     * Method used to open street spatial index file when the
     * provider supports reverse geocoding.
     * 
     * @param streetFileBaseName
     *            Base name for street data file.
     * @throws DataCreationException
     *             Exception occurred during creation of binary files.
     */
    private void createStreetSpatialIndexFile(String streetFileBaseName)
            throws DataCreationException {
    		// When reverse geocoding is unsupported the spatial index field stays null and
    		// writeStreetSpatialIndexValues writes nothing.
    		if (m_provider.supportsReverseGeocode()) {
    			try {
		            m_streetSpatialIndexFile = new NIOOutputStream(new File(
		                    StringUtilities.appendToPath(m_provider
		                            .getStreetFilePath(), streetFileBaseName,
		                            ".tsx")));	    
		        } catch (IOException IOEx) {
		            throw new DataCreationException(DataCreationException.STREET_INDEX_FILE, IOEx);
		        }
    		}
		}

    private void writeStreetSpatialIndexValues(List<SpatialIndexValue> values, long offset) throws DataCreationException 
    {
    		if ( m_provider.supportsReverseGeocode() ) {
		    	// Each spatial value is stamped with the offset of its street record before being
		    	// written.
		    	for(SpatialIndexValue value : values) {
		    		value.setStreetOffset(offset); 
		    		try {
		    			value.write(m_streetSpatialIndexFile); 
		    		} catch (IOException IOEx) 
		    		{
		    			throw new DataCreationException(DataCreationException.STREET_INDEX_FILE, IOEx);
		    		}
		    	}		    	
    		}
    }
    
    // Internal objects

    private class StreetSegments {
        private ArrayList m_segments = null;
        private int m_streetRecordSegmentOffset = 0;
        
        private StreetSegments() {
            super();
        }
        
        private void addStreetSegments(ArrayList segments) {
            // Keeps a reference to the street's own list rather than a copy.
            m_segments = segments;
        }
        
        private ArrayList getSegments() {
            return m_segments;
        }
        
        private void setStreetRecordSegmentOffset(int streetRecordSegmentOffset) {
            m_streetRecordSegmentOffset = streetRecordSegmentOffset;
        }

        private int getStreetRecordSegmentOffset() {
            return m_streetRecordSegmentOffset;
        }
    }

    
}
