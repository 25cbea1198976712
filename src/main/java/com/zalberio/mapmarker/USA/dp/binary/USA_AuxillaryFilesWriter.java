package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.utils.MiVersion;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.DataOutput;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Properties;

/**
 * Class USA_AuxillaryFilesWriter is a helper class that builds and provides convenient functions
 * required to build the auxillary files: lastline and cityurb.
 * Specific data creation utilities are required to provide IDataHandlers that should be provided
 * from this class in order to correctly deliver the data required to build the data files.
 *
 * This class is abstract because the Data Creation utility that is using this class must provide
 * the implementation of the DataHandler.
 */
public abstract class USA_AuxillaryFilesWriter {

  /** The data item builder used to build the various data items that will fit into
   * a single binary file. */
  protected USA_AuxillaryDataItemBuilder m_builder;





    // =============== Private methods to be used for writing the lastline file =====================


        
    /**
     * Makes the lastline index output file.  The file that will be created should be contained
     * in the Properties parameter.
     *
     * The corresponding value associated with this constant should be a <i>String</i> object
     * that contains the full path to the binary lastline index file to create.  The path
     * must be valid.
     *
     * @param    processingProperties    contains information about the file to create.
     *
     * @return a valid RandomAccessFile object giving permission to read from and write to the data file.
     *
     * @exception DataCreationException thrown when any errors are encountered while creating the auxillary data item file
     */
    private RandomAccessFile makeLastLineIndexFile(Properties processingProperties)
        throws DataCreationException
    {
        // Opens lastline.tdx in "rw" mode. Existing content is truncated, so an older, longer
        // file keeps nothing past what is written now.
        RandomAccessFile raf = null;
        
        try {
            raf = new RandomAccessFile(StringUtilities.appendToPath(processingProperties.getProperty(IUSA_DataProcessingConstants.LASTLINE_OUTPUT_FILE_PATH),
                                                                        IUSA_DataProcessingConstants.LAST_LINE_OUTPUT_BASENAME,
                                                                        ".tdx"),
                                           "rw");
                raf.setLength(0);
                return raf;
        
        } catch (IOException e) {
            throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_INDEX, e);
        }


    }

    /**
     * Makes the lastline datafile.  The file that will be created should be contained
     * in the Properties parameter.
     *
     * The corresponding value associated with this constant should be a <i>String</i> object
     * that contains the full path to the binary lastline data item file to create.  The path
     * must be valid.
     *
     * @param    cellidProperties    contains information about the file to create.
     *
     * @return a valid RandomAccessFile object giving permission to read from and write to the file.
     *
     * @exception DataCreationException   thrown when any errors are encountered while creating the auxillary data item file
     */
    private RandomAccessFile makeLastLineDataFile(Properties cellidProperties)
        throws DataCreationException
    {
        // Opens lastline.jdr in "rw" mode and truncates it, the same as the index file. Open
        // failures use 3001 here and 3002 for the index file.
        RandomAccessFile raf = null;
        
        try {
            raf = new RandomAccessFile(StringUtilities.appendToPath(cellidProperties.getProperty(IUSA_DataProcessingConstants.LASTLINE_OUTPUT_FILE_PATH),
                                                                        IUSA_DataProcessingConstants.LAST_LINE_OUTPUT_BASENAME,
                                                                        ".jdr"),
                                           "rw");
                raf.setLength(0);
                return raf;
        } catch (IOException e) {
            throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_FILE, e);
        }
    }

    /**
     * Gets the DataFileMasks to be used by the LastLine data file.
     * This implementation provides an empty set of masks.
     *
     * @return an empty DataFileMasks object
     */
    protected DataFileMasks getLastLineDataFileMasks() {
        return new DataFileMasks();
    }

    
    /**
     * Gets the metadata associated with the LastLine data file.
     *
     * @return the metadata for this data file.
     *
     * @see #getLastLineDataFileMasks
     */
    private MMJComplexDataFileMetadata getLastLineMetadata() {
        // Metadata is written at the head of the data file, so any change to the country or
        // version changes the file header.
        MMJComplexDataFileMetadata dfm = new MMJComplexDataFileMetadata();
        dfm.setCountry("USA");
        dfm.setDataFileMasks(getLastLineDataFileMasks());
        MiVersion version = new MiVersion((byte) 4, (byte) 0, (byte) 0);
        dfm.setVersion(version);

        return dfm;
    }


    /**
     * Get the LastLine key from the lastLineRecord.  This method assumes that there
     * will be no LastLine keys that are the same.
     *
     * NULL CHECKS ARE NOT PERFORMED ON METHOD PARAMETERS.
     *
     * @return a MapMarkerIndexKey used to index this lastline record
     */
    private MapMarkerIndexKey getLastLineKey(ILastLineRecord lastLineRecord)
    {
        // The key is trimmed, so keys that differ only in surrounding spaces collide. A null key
        // throws NullPointerException.
        MapMarkerIndexKey indexKey = new MiStringIndexKey(lastLineRecord.getLastLineKey().trim());

        return indexKey;
    }


    /**
     * Write the LastLine data.
     *
     * @param   lastLineItem    The lastLine data item to write
     * @param   metadata    the LastLine metadata file provides the necessary file masks to use
     * @param   lastLineKey the key that was used to identify the lastline data item
     * @param   lastLineDataFile the RandomAccessFile to write the lastline data item to
     * @param   lastLineIndexFile the DataOutput object to write the index entry to
     *
     *
     * @exception DataCreationException thrown when any errors are encountered while writing the lastline data item to the data file
     */
    private void writeLastLineData(LastLineDataItem lastLineItem,
                                     MMJDataFileMetadata metadata,
                                     MapMarkerIndexKey lastLineKey,
                                     RandomAccessFile lastLineDataFile,
                                     DataOutput lastLineIndexFile)
        throws DataCreationException
    {
        long lastLineDataInBytes = 0;
                  
        try {
            // The offset is taken before the item is written, so the index value points to the
            // start of this item.
            lastLineDataInBytes = lastLineDataFile.getFilePointer();
            lastLineItem.write(lastLineDataFile, metadata);
        } catch (IOException e) {
            throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_FILE, e);
        } catch (MMJEDataCorruptedException e){
            // since was just computed, then it should not be corrupted here.
            throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_RECORD, e);
        }

        MapMarkerIndexValue indexValue = new MapMarkerIndexSingleValue(lastLineDataInBytes);
        
        try {
            // Each index entry is a key followed by its data offset, so key and value must be
            // written as a pair in this order.
            lastLineKey.write(lastLineIndexFile);
            indexValue.write(lastLineIndexFile);
        } catch (IOException e) {
            throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_INDEX, e);
        }     

    }
    
    

    /**
     * Overriding classes must implement this method to provide an IDataHandler that will provide
     * all of the records for the lastline binary file.
     *
     * @return an IDataHandler instance that can provide all of the records for the
     *         last line records binary file
     */
    abstract protected IDataHandler getLastLineDataHandler();
    



    /**
     * This is the function called in order to actually write the lastline binary files.
     *
     *
     * @exception DataCreationException thrown when any errors are encountered while creating the lastline data item file
     *
     * @see #getLastLineDataHandler
     */
    public void writeLastLineFile(Properties cellidProperties)
        throws DataCreationException
    {
        // The steps must run in this order: open, prepare, create the files, write the metadata,
        // then write the records. Frequent strings must be in the metadata before any item is
        // built, because building a record looks up the state in them.
        IDataHandler lastLineHandler = getLastLineDataHandler();
        ILastLineRecord lastLineRecord = null;
        LastLineDataItem lastLineItem = null;
        MMJComplexDataFileMetadata lastLineMetadata = null;

        long lastLineRecordCount = 0;



        // --------- Get the LastLine records from the handler and build the LastLine data item ----------

        
        try {
            lastLineHandler.open(cellidProperties);    //Opens the datasource so that data can be retrieved

        } catch (DataSourceException e) {
            throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_FILE, e);
        }

        lastLineHandler.prepare();                   // Handler prepare step, this will preprocess all of the data for the LastLine layer needed to construct this data file.

        RandomAccessFile lastLineDataFile = makeLastLineDataFile(cellidProperties);        // The random access file that the LastLine data items will be written to
        RandomAccessFile lastLineIndexFile = makeLastLineIndexFile(cellidProperties);        // The output stream that the lastline indexes will be written to




        // Get the metadata for the LastLine file
        lastLineMetadata = getLastLineMetadata();

        // Add the frequent items to the metadata
        FrequentDataFileStrings lastLineFrequentDataFileStrings = lastLineHandler.getFrequentDataFileStrings(0x0000FFFF);
        // The mask passed to getFrequentDataFileStrings and what it selects are defined by the
        // handler.
        lastLineMetadata.setFrequentStrings(lastLineFrequentDataFileStrings);
        
        try {
                lastLineMetadata.write(lastLineDataFile);

        } catch (IOException e) {
            throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_FILE, e);

        }

        // Now, start getting the LastLine records, constructing the LastLine data item, and store it in the LastLine data file.
        boolean wroteEntries = false;
        
        // The loop ends when the handler returns null. Any other object that is not an
        // ILastLineRecord fails the cast.
        while ((lastLineRecord = (ILastLineRecord)lastLineHandler.getNextDataRecord()) != null) {
            lastLineRecordCount++;

            // Print out the current record number every 100 records
            if (lastLineRecordCount % 100 == 0) {
                // The line ends with a carriage return and no line feed, so each progress message
                // overwrites the one before it on a console.
                DataCreationLogger.getLogger().logStatusNoLF("Processed " + lastLineRecordCount + " lastline records.\r");
            }
            
            // Build the LastLine data item
            lastLineItem = m_builder.buildLastLineDataItem(lastLineRecord, lastLineMetadata);

            // Get the KEY to use (LastLine key).
            MapMarkerIndexKey lastLineKey = getLastLineKey(lastLineRecord);

            // Finally, write the LastLine data to the LastLine data file
            writeLastLineData(lastLineItem, lastLineMetadata, lastLineKey, lastLineDataFile, lastLineIndexFile);
            wroteEntries = true;
        } // while there are still LastLine records


        // Done with LastLine data file creation, print a completion message:
        DataCreationLogger.getLogger().logStatus("Processed " + lastLineRecordCount + " lastline records.\n\n");


        // Now, wrap up - close up the lastline data and index file
        if (!wroteEntries) {
            // An empty source still gets one index entry: a UTF key followed by an offset of -1,
            // which points at no data item.
            DataCreationLogger.getLogger().logInternalError("No lastline data written.  Adding fake entry to lastline index file.\n\n");
            try {
                lastLineIndexFile.writeUTF("fake last line key");
                lastLineIndexFile.writeLong(-1);

            } catch (IOException e) {
                throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_INDEX, e);
            }
            
        }
            
        
        
        // On any earlier exception these files and the handler are not closed, because the method
        // exits through the throw.
        try {
            lastLineDataFile.close();       // close the lastline data file
        } catch (IOException e) {
            throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_FILE, e);
        }

        try {
            lastLineIndexFile.close();       // close the lastline index file
        } catch (IOException e) {
            throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_INDEX, e);
        }

        try {
            lastLineHandler.close();
        } catch (DataSourceException e) {
            throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_FILE, e);
        }


    }
    
    


}
