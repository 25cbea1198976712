package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.utils.IntObjMap;
import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.utils.SeekableDataInputNIO;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;

/**
 * Preloads all entriess using an IntObjMap keyed to the file offset of the entry
 * during initialization.
 */
public class PreLoadedData implements IDataAccess {
    private final IntObjMap m_dataMap;
    private final IDataAccessHelper m_helper;
    private final MMJDataFileMetadata m_metadata;
    
    /**
     * Create an PreLoadedData instance using the specified helper class.
     * @param helper the helper class to use in facilitating load of items in
     * file.
     */
    public PreLoadedData(final IDataAccessHelper helper) {
        m_dataMap = new IntObjMap();
        m_helper = helper;
        // The metadata object is created once and refilled by each init.
        m_metadata = m_helper.getMetadataType();
    }
    
    /**
     * @see IDataAccess#getMetadata()
     */
    public MMJDataFileMetadata getMetadata() {
        return m_metadata;
    }
    
    /**
     * @see IDataAccess#init(String)
     */
    public void init(final String fileSpec)
    throws IOException,DataAccessException {
        SeekableDataInput stream = new SeekableDataInputNIO(new File(fileSpec));
        try {
            // The metadata header sits at offset 0 and precedes all records.
            stream.seek(0L);
            m_metadata.read(stream);
            long len = stream.length();
            try {
                while (true) {
                    IDataFileDataItem item = m_helper.getDataItemType();
                    long offset = stream.getFilePointer();
                    // Stopping at the exact file length ends the loop cleanly; a partial final
                    // record instead ends in EOFException, which is ignored.
                    if (offset == len)
                        break;
                    item.read(stream,m_metadata);
                    // Records are keyed by their starting byte offset, cast to int, so offsets
                    // above Integer.MAX_VALUE would wrap.
                    m_dataMap.put((int)offset,m_helper.makeDataRecord(item, m_metadata));
                }
            } catch (EOFException EXEx) {
                //end of file reached
            } catch (MMJEDataCorruptedException MMJEDCEx) {
                throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED,MMJEDCEx);
            } catch (LocalizationException LEx) {
                throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_INVALID_REQUEST,LEx);
            }
        } finally {
            // The file is closed even on failure, since all records are held in memory after
            // loading.
            stream.close();
        }
        
    }
    
    /**
     * @see IDataAccess#getRecord(long)
     */
    public Object getRecord(final long offset) {
        // Returns whatever the map holds for the offset; offsets that are not a record start have
        // no entry.
        return m_dataMap.get((int)offset);
    }
    
    /**
     * @return Returns the helper.
     */
    protected IDataAccessHelper getHelper() {
        return m_helper;
    }
    /**
     * @return Returns the dataMap.
     */
    protected IntObjMap getDataMap() {
        return m_dataMap;
    }
}
