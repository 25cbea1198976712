package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.utils.DebugLevel;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 *  This abstract class performs the actual work for all classes which
 *      convert single-value index files (aka mixed-value) to multi-value index files.
 */
public abstract class MultiValueIndexFileConvertor
    extends IndexFileConvertor
{
    /**
     *  Initialize the convertor instance by saving the name of the old and new indexes.
     * @param originalIndexFileName The name of the old index file.
     * @param newIndexFileName  The name of the new index file.
     */
    protected MultiValueIndexFileConvertor (String originalIndexFileName, String newIndexFileName)
    {
        super (originalIndexFileName, newIndexFileName);
    }

    protected MapMarkerIndexValue getIndexValueType ()
    {
        // Returns null because convert always reads single values itself; subclasses that override
        // this have no effect on conversion.
        return null ;
    }

    /**
     *  Convert the original index file to a new index file which stores multi-value entries
     *      instead of just single-value ones.
     * @throws DataCreationException If an error occurs during the processing of the old
     *      index file or while writing the new index file.
     */
    public void convert ()
        throws DataCreationException
    {
        // Cleared first so a failed open does not leave the handle from an earlier run.
        m_oldIndex = null;

        //  Create the object for the new index file.
        m_newIndex = getIndexFileType ();

        //  Open the original index file as a RandomAccessFile so that we can read objects from it.
        try {
            m_oldIndex = new RandomAccessFile (m_originalIndexFileName, "r");
        } catch (IOException IOEx) {
            DataCreationLogger.getLogger ().logInternalError ("ERROR: Unable to open old index file: " + m_originalIndexFileName);
            DataCreationLogger.getLogger ().logInternalError (IOEx.getMessage ());
            DataCreationLogger.getLogger ().logStackTrace (IOEx);
            // The open failure is logged, then rethrown to stop the conversion before any new file
            // is created.
            throw new DataCreationException (-1, IOEx);
        }

        //  The metadata of the old index is not read; the new index gets the metadata
        //      of its own type.

        //  Now that we have opened an access point to the old index, create the new index
        //      within which we will store the converted data.
        try {
            m_newIndex.create (m_newIndexFileName, getIndexMetadataType ());
        } catch (IOException IOEx) {
            DataCreationLogger.getLogger ().logInternalError ("ERROR: Unable to create new index file: " + m_newIndexFileName);
            DataCreationLogger.getLogger ().logInternalError (IOEx.getMessage ());
            DataCreationLogger.getLogger ().logStackTrace (IOEx);
            throw new DataCreationException (IOEx);
        }

        //  Now we read in all the entries and add them to a linked list.
        //      This list will be sorted by key before the data is added
        //      to the new index.
        List                        entries = new LinkedList ();
        MapMarkerIndexKey           key;
        MapMarkerIndexSingleValue   value;
        IntermediateIndexEntry      entry;

        try {
            // The loop ends only at EOFException, so the old file must hold whole key and value
            // pairs with no header; a truncated final pair also ends in EOF and that partial pair
            // is dropped.
            for (;;) { //  Until all input entries have been read...
                key = getIndexKeyType ();//  Get a new key of this convertor's key type.
                value = new MapMarkerIndexSingleValue ();
                key.read (m_oldIndex);//  Read in the key type.
                value.read (m_oldIndex);//  Read in the value (which will be of single type).
                entry = new IntermediateIndexEntry (key, value);//  Create a new entry to house the key-value pair.
                entries.add (entry);//  Add the new entry to the list.
            }
        } catch (EOFException EOFEx) {
            //  End of the original index reached.
        } catch (IOException IOEx) {
            DataCreationLogger.getLogger ().logInternalError ("An error occurred reading the original index file.");
            DataCreationLogger.getLogger ().logInternalError (IOEx.getMessage ());
            DataCreationLogger.getLogger ().logStackTrace (IOEx);
            throw new DataCreationException (IOEx);
        }

        try {
            // A failure to close is only logged, because every entry has already been read into
            // memory.
            m_oldIndex.close ();//  Close the original index file.
        } catch (IOException IOEx) {
            DataCreationLogger.getLogger ().logInternalError ("ERROR: Unable to close old index file.");
            DataCreationLogger.getLogger ().logInternalError (IOEx.getMessage ());
            DataCreationLogger.getLogger ().logStackTrace (IOEx);
        }

        DataCreationLogger.getLogger ().logStatus ("Finished reading old index.");
        if (DebugLevel.getDebugLevel (5) >= 1) {
            DataCreationLogger.getLogger ().logMemoryUsage ();
            DataCreationLogger.getLogger ().logStatus ("Setting old index to null.");
        }
        // The reference is dropped so the file object can be collected before the memory-heavy
        // sort.
        m_oldIndex = null;
        if (DebugLevel.getDebugLevel (5) >= 1) {
            DataCreationLogger.getLogger ().logMemoryUsageWithGC ();
        }

        //  Sort the data...
        Collections.sort (entries);
        if (DebugLevel.getDebugLevel (5) >= 1) {
            DataCreationLogger.getLogger ().logStatus ("Finished sorting.");
        }

        //  Copy the data from the linked-list into the new index file.
        Iterator                    entryIterator = entries.iterator ();
        if (DebugLevel.getDebugLevel (5) >= 1) {
            DataCreationLogger.getLogger ().logStatus ("Got the iterator.");
        }
        boolean                         firstEntry = true;
        MapMarkerIndexKey               currentKey = null;
        MapMarkerIndexMultiValue        currentValue = new MapMarkerIndexMultiValue ();
        long                            totalEntries = entries.size (), currentEntry = 0;

        if (DebugLevel.getDebugLevel (5) >= 1) {
            DataCreationLogger.getLogger ().logStatus ("Entering the while loop...");
        }

        // Runs of equal keys are merged into one multi-value entry. For example keys A, A, B with
        // offsets 10, 20, 30 give A→{10,20} and B→{30}. Each run is written when the next
        // different key appears.
        while (entryIterator.hasNext ()) {
            DataCreationLogger.getLogger ().logStatusNoLF ("Processing entry: " + ++currentEntry + " of " + totalEntries + "\r");

            entry = (IntermediateIndexEntry)entryIterator.next ();
            if (firstEntry) {
                firstEntry = false;
                currentKey = entry.getKey ();
                currentValue.addOffset (entry.getValue ().getOffset ());
            } else if (currentKey.equals (entry.getKey ())) {
                currentValue.addOffset (entry.getValue ().getOffset ());
            } else {
                try {
                    m_newIndex.addIndexEntry (currentKey, currentValue);
                } catch (DuplicateKeyException DKEx) {
                    DataCreationLogger.getLogger ().logInternalError ("ERROR: Attempt to add duplicate key to new index.");
                    DataCreationLogger.getLogger ().logInternalError ("\tUnable to add key for entry: " + currentEntry + " of " + totalEntries + " total entries.");
                    DataCreationLogger.getLogger ().logInternalError (DKEx.getMessage ());
                    DataCreationLogger.getLogger ().logStackTrace (DKEx);
                    throw new DataCreationException (DKEx);
                }

                currentKey = entry.getKey ();
                currentValue = new MapMarkerIndexMultiValue ();
                currentValue.addOffset (entry.getValue ().getOffset ());   
            }
            
            // Each entry is removed once it is handled, so the list shrinks while the new index
            // grows.
            entryIterator.remove ();
        }

        DataCreationLogger.getLogger ().logStatus ("\nProcessed " + currentEntry + " of " + totalEntries + " entries.");
        try {
            // If the old file was empty, currentKey is still null here and a null key is passed
            // on.
            m_newIndex.addIndexEntry (currentKey, currentValue);//  The last entry really needs to be added to the index file.
        } catch (DuplicateKeyException DKEx) {
            DataCreationLogger.getLogger ().logInternalError ("ERROR: Attempt to add duplicate key to new index.");
            DataCreationLogger.getLogger ().logInternalError ("\tUnable to add key for entry: " + currentEntry + " of " + totalEntries + " total entries.");
            DataCreationLogger.getLogger ().logInternalError (DKEx.getMessage ());
            DataCreationLogger.getLogger ().logStackTrace (DKEx);
            throw new DataCreationException (DKEx);
        }

        DataCreationLogger.getLogger ().logStatus ("Finished processing index entries.");
        
        try {
            // All entries are added before write and close, so the new file is written in one pass
            // at the end.
            m_newIndex.write ();
            m_newIndex.close ();
        } catch (IOException IOEx) {
            DataCreationLogger.getLogger ().logInternalError ("An error occurred writing the new index file.");
            DataCreationLogger.getLogger ().logInternalError (IOEx.getMessage ());
            DataCreationLogger.getLogger ().logStackTrace (IOEx);
            throw new DataCreationException (IOEx);
        }

        DataCreationLogger.getLogger ().logStatus ("Finished converting index file.");
    }

    /**
     *  An inner class used to store the intermediate state of the index.
     */
    private class IntermediateIndexEntry
        implements Comparable
    {
        private MapMarkerIndexKey           m_key;
        private MapMarkerIndexSingleValue   m_value;

        public IntermediateIndexEntry (MapMarkerIndexKey                key,
                                       MapMarkerIndexSingleValue        value)
        {
            m_key = key;
            m_value = value;
        }

        public MapMarkerIndexKey getKey ()
        {
            return m_key;
        }

        public MapMarkerIndexSingleValue getValue ()
        {
            return m_value;
        }

        /**
         * Equality compares keys only and ignores offsets, so two entries with the same key are
         * equal.
         */
        public boolean equals (Object that)
        {
            IntermediateIndexEntry  thatEntry = (IntermediateIndexEntry)that;
            return m_key.equals (thatEntry.m_key);
        }

        public int compareTo (Object that)
        {
            // Entries with equal keys compare as 0, which agrees with equals.
            if (this.equals (that))
                return 0;
            else {
                IntermediateIndexEntry  thatEntry = (IntermediateIndexEntry)that;
                return m_key.compareTo (thatEntry.m_key);
            }
        }
    }
}
