package com.zalberio.mapmarker.common.dp.intermediate;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.TempDataRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.index.InnerIndexLink;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.NIOInnerIndexLink;
import com.zalberio.mapmarker.utils.RandomAccessDataStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * ListFileTempDataRecordHandler is a file based TempDataRecord handler
 * which will put off the TempDataRecord building, merging and sorting until the need
 * to return the TempDataRecords is required.
 *
 */
public class ListFileTempDataRecordHandler extends AbstractFileTempDataRecordHandler
{
    List m_keys;
    Iterator m_keyIterator;

    public ListFileTempDataRecordHandler(String filename)
    {
        super(filename);
    }

    public void open() throws DataSourceException
    {
        super.open();
        m_keys = new ArrayList();
    }

    public void close() throws DataSourceException
    {
        super.close();

        // A null key list means close was called without open; this is logged instead of thrown.
        if(m_keys == null)
        {
            DataCreationLogger.getLogger().logInternalError("ListFileTempDataRecordHandler never opened");
        }
        else
        {
            m_keys.clear();
            m_keys = null;
            m_keyIterator = null;
        }
    }

    /**
     * The addTempDataRecord method adds a new TempDataRecord to the temporary
     * list of TempDataRecords handled by the file.  If the key is new, a new
     * KeyListEntry will be added to the keys list.
     *
     * @param tempDataRecord the TempDataRecord to add.
     *
     * @throws DataSourceException
     */
    public void addTempDataRecord(TempDataRecord tempDataRecord) throws DataSourceException
    {
        KeyListEntry entry = new KeyListEntry(tempDataRecord.getRecordKey());
        // Lookup is a linear scan using equals, which compares keys with compareTo, so adding n
        // distinct keys costs O(n^2) comparisons.
        int index = m_keys.indexOf(entry);
        if(index < 0)
        {
            m_keys.add(entry);
        }
        else
        {
            entry = (KeyListEntry)m_keys.get(index);
        }

        try
        {
            // Only the first ID of the incoming record is stored; any further IDs it carries are
            // ignored.
            entry.addID(getDataFile(), (IDataRecordID)tempDataRecord.getDataRecordIDs().get(0));
        }
        catch(IOException IOEx)
        {
            throw new DataSourceException("Unable to add ID.", IOEx);
        }
    }


    /**
     * The hasNextTempDataRecord method returns true while there are still
     * TempDataRecords not yet returned.  When all the TempDataRecords have
     * been returned false will be returned.
     *
     * @return true when there are more TempDataRecords to return;
     *         false when all the TempDataRecords have been returned.
     */
    public boolean hasNextTempDataRecord()
    {
        if(m_keyIterator == null)
            sortAndSetupIterator();

        return m_keyIterator.hasNext();
    }

    /**
     * The getNextTempDataRecord method returns the next TempDataRecord stored in the
     * file, in key order.
     *
     * @return A TempDataRecord composed of the key and the IDs for
     *    IntermediateDataItems stored in the file; null when none are left.
     */
    public TempDataRecord getNextTempDataRecord() throws DataSourceException
    {
        if(m_keyIterator == null)
            sortAndSetupIterator();

        TempDataRecord rec = null;
        if(m_keyIterator.hasNext())
        {
            KeyListEntry entry = (KeyListEntry)m_keyIterator.next();
            // Removing the returned entry drains m_keys, so getTempDataRecordCount falls as
            // records are read.
            m_keyIterator.remove();
            
            try
            {
                rec = entry.getTempDataRecord(getDataFile());
            }
            catch(IOException IOEx)
            {
                throw new DataSourceException("Unable to access TempDataRecord for entry.", IOEx);
            }
        }
        return rec;
    }

    public int getTempDataRecordCount() throws DataSourceException
    {
        return m_keys.size();
    }

    private void sortAndSetupIterator()
    {
        Collections.sort(m_keys);
        m_keyIterator = m_keys.iterator();
    }


    /**
     * A KeyListEntry is a MapMarkerIndexKey and offset to an IDList on the file.  The IDList is
     * a list of the IDs in a TempDataRecord.
     */
    private static class KeyListEntry implements Comparable
    {
        private MapMarkerIndexKey m_key;
        private long m_IDListOffset;

        public KeyListEntry(MapMarkerIndexKey key)
        {
            m_key = key;
            // The "no link" value marks an entry whose ID list has not yet been created in the
            // file.
            m_IDListOffset = InnerIndexLink.getNoLinkLink().getLink();
        }

        public MapMarkerIndexKey getKey()
        {
            return m_key;
        }

        public void addID(RandomAccessDataStream file, IDataRecordID ID) throws IOException
        {
            IntermediateFileStreetDataRecordIDList IDList = new IntermediateFileStreetDataRecordIDList();
            // The first ID for a key appends a new list header to the file; later IDs reopen the
            // header at the saved offset.
            if(m_IDListOffset == InnerIndexLink.getNoLinkLink().getLink())
                m_IDListOffset = IDList.create(file);
            else
                IDList.access(file, m_IDListOffset);
            IDList.add(file, (IntermediateFileStreetDataRecordID)ID);
        }

        public TempDataRecord getTempDataRecord(RandomAccessDataStream file) throws IOException
        {
            IntermediateFileStreetDataRecordIDList IDList = new IntermediateFileStreetDataRecordIDList();
            IDList.access(file, m_IDListOffset);

            // Assumes at least one ID was added; every entry in m_keys gets one in
            // addTempDataRecord.
            IntermediateFileStreetDataRecordIDListEntry IDEntry = IDList.getFirstEntry(file);
            TempDataRecord rec = new TempDataRecord(getKey(), IDEntry.getID());
            // The walk ends when an entry's next link is not a link, which getEntryAt reports as
            // null.
            while((IDEntry = IDList.getEntryAt(file, IDEntry.getNextLink())) != null)
                rec.addDataRecordID(IDEntry.getID());

            return rec;
        }

        public int compareTo(Object o)
        {
            return m_key.compareTo(((KeyListEntry)o).m_key);
        }

        /**
         * Equality follows key order only, so indexOf finds an entry by its key.
         */
        public boolean equals(Object obj)
        {
            return compareTo(obj) == 0;
        }
    }

    private static class IntermediateFileStreetDataRecordIDList
    {
        private NIOInnerIndexLink m_head;
        private NIOInnerIndexLink m_tail;

        public IntermediateFileStreetDataRecordIDList()
        {
            m_head = new NIOInnerIndexLink();
            m_tail = new NIOInnerIndexLink();
        }

        /**
         * Appends a head link followed by a tail link at the end of the file. The tail initially
         * points at the head's own offset, so the first add patches the head.
         */
        public long create(RandomAccessDataStream file) throws IOException
        {
            long offset;

            file.seek(file.length()); //seek to end of file
            offset = file.getFilePointer();

            m_head.write(file);
            m_tail.setLink(offset);
            m_tail.write(file);

            return offset;
        }

        public void access(RandomAccessDataStream file, long offsetToList) throws IOException
        {
            file.seek(offsetToList);
            m_head.read(file);
            m_tail.read(file);
        }

        public void add(RandomAccessDataStream file, IntermediateFileStreetDataRecordID ID)
                throws IOException
        {
            NIOInnerIndexLink nextInner;
            IntermediateFileStreetDataRecordIDListEntry entry;

            nextInner = new NIOInnerIndexLink();

            file.seek(m_tail.getLink());
            nextInner.read(file);

            // The new entry is appended at the end of the file, and the link read from the tail is
            // set to point at it.
            file.seek(file.length()); //seek to end of file
            nextInner.setLink(file.getFilePointer());

            entry = new IntermediateFileStreetDataRecordIDListEntry(ID);
            entry.write(file);

            // The tail now records where the new entry's next link sits, so the next add chains
            // after it.
            m_tail.setLink(entry.getNextLink().getLinkToLink());

            // Both the header tail and the previous link are rewritten in place in the file.
            // Entries are only appended, so earlier offsets stay valid.
            m_tail.update(file);
            nextInner.update(file);
        }

        public IntermediateFileStreetDataRecordIDListEntry getFirstEntry(RandomAccessDataStream file)
                    throws IOException
        {
            IntermediateFileStreetDataRecordIDListEntry entry = new IntermediateFileStreetDataRecordIDListEntry();

            file.seek(m_head.getLink());
            entry.read(file);

            return entry;
        }

        public IntermediateFileStreetDataRecordIDListEntry getEntryAt(RandomAccessDataStream file, InnerIndexLink link)
                    throws IOException
        {
            IntermediateFileStreetDataRecordIDListEntry entry = null;

            if(link.isLink())
            {
                entry = new IntermediateFileStreetDataRecordIDListEntry();
                file.seek(link.getLink());
                entry.read(file);
            }

            return entry;
        }
    }

    private static class IntermediateFileStreetDataRecordIDListEntry
    {
        private IntermediateFileStreetDataRecordID m_ID;
        private NIOInnerIndexLink m_next;

        public IntermediateFileStreetDataRecordIDListEntry()
        {
            this(null);
        }

        public IntermediateFileStreetDataRecordIDListEntry(IntermediateFileStreetDataRecordID ID)
        {
            m_ID = ID;
            m_next = new NIOInnerIndexLink();
        }

        public IntermediateFileStreetDataRecordID getID()
        {
            return m_ID;
        }

        public InnerIndexLink getNextLink()
        {
            return m_next;
        }

        public void write(RandomAccessDataStream file) throws IOException
        {
            // An entry is stored as the ID's offset as a long, followed by its next link.
            file.writeLong(m_ID.getOffset());
            m_next.write(file);
        }

        public void read(RandomAccessDataStream file) throws IOException
        {
            m_ID = new IntermediateFileStreetDataRecordID(file.readLong());
            m_next.read(file);
        }
    }
}
