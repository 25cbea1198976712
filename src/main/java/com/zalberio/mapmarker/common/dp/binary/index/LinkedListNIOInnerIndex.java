package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

import java.io.IOException;

/**
* A set of linked lists with file position keyed over a random file.
*
* The index is access via the first item link which is fetched from the file.
*
*/
public class LinkedListNIOInnerIndex extends AbstractNIOInnerIndex
{
    /** The list header with item count and link to first item */
    private ListHeader m_header = new ListHeader();

    /**
    * Constructor for a linked list file position based index.
    *
    * @param file The random access file that holds this index.
    *
    * @param helper The index class helper to provide a file position given
    * a MapMarkerIndexValue.
    */
    public LinkedListNIOInnerIndex(RandomAccessDataStream file,
        IInnerIndexHelper helper)
    {
        super(file,helper);
    }

    /**
    * Get a new link to this index.
    *
    * Once the keys and values have been added a call should be made to
    * the write(NIOInnerIndexLink,RandomAccessDataStream) function to record
    * this index in the file.
    */
    public void create(NIOInnerIndexLink link) throws IndexAccessException
    {
        RandomAccessDataStream file = getIndexFile();
        try
        {
            // Appending at the end of the stream keeps the new header from overwriting stored
            // data. The link then records where the header starts.
            file.seek(file.length());
            link.setLink(file.getFilePointer());
            m_header.write(file);
            // The caller's link is persisted only after the header bytes exist.
            link.update(file);
        }
        catch(IOException IOEx)
        {
            throw new IndexAccessException(IndexAccessException.CREATE,IOEx);
        }
    }

    /**
    * Access this index via an existing link.
    */
    public void access(NIOInnerIndexLink link) throws IndexAccessException
    {
        RandomAccessDataStream file = getIndexFile();
        try
        {
            // The link must hold an offset written by create().
            file.seek(link.getLink());
            m_header.read(file);
        }
        catch(IOException IOEx)
        {
            throw new IndexAccessException(IndexAccessException.ACCESS,IOEx);
        }
    }

    /**
    * Insert into this linked list index.
    */
    public boolean insert(MapMarkerIndexKey key,MapMarkerIndexValue value)
        throws IndexAccessException
    {
        return insert(new LinkedListNIOInnerIndexItem(key,new NIOInnerIndexValue(value)));
    }

    /**
    * Write this linked list index.
    */
    public void write(NIOInnerIndexLink link,RandomAccessDataStream outputFile)
        throws IndexAccessException
    {
        try
        {
            // Output is always appended. The link records where this list's copy begins in the
            // output.
            outputFile.seek(outputFile.length());
            link.setLink(outputFile.getFilePointer());
            // The count is written as a short, while the header stores it as an int. Counts above
            // 32767 do not survive this narrowing.
            outputFile.writeShort(m_header.getCount());
            link.update(outputFile);
        }
        catch(IOException IOEx)
        {
            throw new IndexAccessException(IndexAccessException.ACCESS,IOEx);
        }

        // The walk follows the next links from the first item, so the keys are emitted in
        // ascending order.
        NIOInnerIndexLink listLink = m_header.getFirstItemLink();
        while(listLink.isLink())
        {
            LinkedListNIOInnerIndexItem item;
            try
            {
                item = (LinkedListNIOInnerIndexItem)getItemAt(listLink);
            }
            catch(IOException IOEx)
            {
                throw new IndexAccessException(IndexAccessException.ACCESS,
                    IOEx);
            }
            try
            {
                item.getKey().write(outputFile);
                getValueFor(item).write(outputFile);
                listLink = (NIOInnerIndexLink)item.getNextLink();
            }
            catch(IOException IOEx)
            {
                throw new IndexAccessException(IndexAccessException.ACCESS,
                    IOEx);
            }
        }
    }

    /**
    * Inserts a new item into the index in key order.
    *
    * @param item The item to insert.
    *
    * @return Returns true if this is a unique insertion.
    */
    private boolean insert(LinkedListNIOInnerIndexItem item)
        throws IndexAccessException
    {
        NIOInnerIndexLink link = m_header.getFirstItemLink();

        while(link.isLink())
        {
            LinkedListNIOInnerIndexItem listItem;

            try
            {
                listItem = (LinkedListNIOInnerIndexItem)getItemAt(link);
            }
            catch(IOException IOEx)
            {
                throw new IndexAccessException(IndexAccessException.ACCESS,
                    IOEx);
            }

            // A positive relation advances the walk. Zero merges the value into the existing item,
            // and a negative value inserts the new item before this one.
            int keyRelation = item.getKey().compareTo(listItem.getKey());
            if(keyRelation == 0)
            {
                try
                {
                    // A duplicate key chains its value onto the existing item, and the item count
                    // is not increased.
                    addValue((NIOInnerIndexLink)listItem.getValue().getNextValueLink(),
                        (NIOInnerIndexValue)item.getValue());
                }
                catch(IOException IOEx)
                {
                    throw new IndexAccessException(IndexAccessException.ACCESS,
                        IOEx);
                }
                return false;
            }
            else if(keyRelation > 0)
            {
                link = (NIOInnerIndexLink)listItem.getNextLink();
            }
            else
            {
                // insert here
                try
                {
                    // The new item must point at the old successor before addEntry repoints that
                    // link, or the rest of the list is lost.
                    item.getNextLink().setLink(link.getLink());
                    addEntry(link,item);
                }
                catch(IOException IOEx)
                {
                    throw new IndexAccessException(
                        IndexAccessException.INSERT,IOEx);
                }
                return true;
            }
        }

        // insertion point must be at the end
        try
        {
            // The link here is the tail's next link, or the header's first link when the list is
            // empty.
            addEntry(link,item);
        }
        catch(IOException IOEx)
        {
            throw new IndexAccessException(
                IndexAccessException.INSERT,IOEx);
        }
        return true;
    }

    /**
    * Adds an entry to this file.
    *
    * @param link The link to update during the operation.
    *
    * @param item The item to store in the file.
    */
    protected void addEntry(NIOInnerIndexLink link,NIOInnerIndexItem item)
        throws IOException
    {
        super.addEntry(link,item);
        m_header.incrementCount();
        // The header is persisted after every new entry, so the stored count stays equal to the
        // number of distinct keys.
        m_header.update(getIndexFile());
    }

    /**
    * A class for holding the header information for a linked list.
    *
    * Stores the number of items in the list and a link to the first item
    * in the list.
    */
    private static class ListHeader
    {
        /** The number of items in the list */
        private int m_itemCount = 0;

        /** Link to the first item in the list */
        private NIOInnerIndexLink m_firstItemLink =
            new NIOInnerIndexLink();

        /** The offset of this list */
        private long m_selfLink;

        /**
        * Increment the item count.
        */
        private void incrementCount()
        {
            m_itemCount++;
        }

        /**
        * Get the count of items in this list.
        */
        private int getCount()
        {
            return m_itemCount;
        }

        /**
        * Get the link to the first item in this list.
        */
        private NIOInnerIndexLink getFirstItemLink()
        {
            return m_firstItemLink;
        }

        /**
        * Write the header information to a file.
        */
        private void write(RandomAccessDataStream file)
            throws IOException
        {
            // This offset is what update() seeks back to.
            m_selfLink = file.getFilePointer();
            file.writeInt(m_itemCount);
            m_firstItemLink.write(file);
        }

        /**
        * Read the header information from a file.
        */
        private void read(RandomAccessDataStream file)
            throws IOException
        {
            m_selfLink = file.getFilePointer();
            m_itemCount = file.readInt();
            m_firstItemLink.read(file);
        }

        /**
        * Update the item in the file.
        */
        private void update(RandomAccessDataStream file) throws IOException
        {
            // The file pointer is saved and restored around the in-place rewrite.
            long currentOffset = file.getFilePointer();
            file.seek(m_selfLink);
            write(file);
            file.seek(currentOffset);
        }
    }
}
