/*
 * Converts a flat file of alternating key and value records, read in sequence, into a new binary
 * index file. convert opens the original read-only and creates the target through the subclass's
 * getIndexFileType and getIndexMetadataType. It then adds each pair in file order, writes the new
 * index and closes both files. Subclasses supply the key, value and file types, and every failure
 * is logged and rethrown as DataCreationException.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

public abstract class SingleValueIndexFileConvertor extends IndexFileConvertor {
    public SingleValueIndexFileConvertor(String originalIndexFileName, String newIndexFileName) {
        super(originalIndexFileName, newIndexFileName);
    }

    /**
     * Default value type for single-value conversions; subclasses such as the post info convertor
     * override it with their own value type.
     */
    protected MapMarkerIndexValue getIndexValueType() {
        return new MapMarkerIndexSingleValue();
    }

    public void convert() throws DataCreationException {
        try {
            m_oldIndex = new RandomAccessFile(m_originalIndexFileName, "r");
        } catch(IOException Ex) {
            DataCreationLogger.getLogger().logInternalError("ERROR: Unable to open temporary index file: " + m_originalIndexFileName);
            DataCreationLogger.getLogger().logInternalError(Ex.getMessage());
            DataCreationLogger.getLogger().logStackTrace(Ex);
            throw new DataCreationException(Ex);
        }

        // m_newIndex must be assigned before create, because create is called on this object and
        // it then receives every entry.
        m_newIndex = getIndexFileType();

        try {
            m_newIndex.create(m_newIndexFileName, getIndexMetadataType());
        } catch(IOException Ex) {
            DataCreationLogger.getLogger().logInternalError("ERROR: Unable to create final index file: " + m_newIndexFileName);
            DataCreationLogger.getLogger().logInternalError(Ex.getMessage());
            DataCreationLogger.getLogger().logStackTrace(Ex);
            throw new DataCreationException(Ex);
        }

        boolean bCont = true;

        while(bCont) {
            try {
                // Fresh key and value objects are made on each pass, so the pair handed to
                // addIndexEntry never shares objects with the next record read.
                MapMarkerIndexKey key = getIndexKeyType();
                MapMarkerIndexValue value = getIndexValueType();

                key.read(m_oldIndex);
                value.read(m_oldIndex);

                // A duplicate key reported by the new index stops the whole conversion, after the
                // offending key and value are logged.
                try {
                    m_newIndex.addIndexEntry(key, value);
                } catch(DuplicateKeyException DupKeyEx) {
                    DataCreationLogger.getLogger().logInternalError("ERROR: Found duplicate key in original index file.");
                    DataCreationLogger.getLogger().logInternalError("\tKey: " + key.toString() + "\tValue: " + value.toString() + ".");
                    throw new DataCreationException(DupKeyEx);
                }
            } catch(EOFException EOFEx) {
                bCont = false;
            } catch(IOException Ex) {
                DataCreationLogger.getLogger().logInternalError("ERROR: Unable to read the original index file.");
                DataCreationLogger.getLogger().logInternalError(Ex.getMessage());
                DataCreationLogger.getLogger().logStackTrace(Ex);
                throw new DataCreationException(Ex);
            }
        }

        try {
            // The new index is written only after every entry from the original has been added.
            m_newIndex.write();
        } catch(IOException Ex) {
            DataCreationLogger.getLogger().logInternalError("ERROR: Unable to write the new index file.");
            DataCreationLogger.getLogger().logInternalError(Ex.getMessage());
            DataCreationLogger.getLogger().logStackTrace(Ex);
            throw new DataCreationException(Ex);
        }

        try {
            m_newIndex.close();
            m_oldIndex.close();
        } catch (IOException Ex) {
            DataCreationLogger.getLogger().logInternalError("ERROR: Unable to close index file.");
            DataCreationLogger.getLogger().logInternalError(Ex.getMessage());
            DataCreationLogger.getLogger().logStackTrace(Ex);
            throw new DataCreationException(Ex);
        }
    }
};
