package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
* A set of linked lists with file position keyed over a random file.
* The index is access via the first item link which is fetched from the file.
*/
public class LinkedListFileInnerIndex extends AbstractFileInnerIndex
{
    /** The list header with item count and link to first item */
    private ListHeader m_header = new ListHeader();

    /**
    * Constructor for a linked list file position based index.
    * @param file The random access file that holds this index.
    * @param helper The index class helper to provide a file position given
    * a MapMarkerIndexValue.
    */
    public LinkedListFileInnerIndex(RandomAccessFile file,IInnerIndexHelper helper)
    {
        super(file,helper);
    }

    /**
    * Get a new link to this index.
    * Once the keys and values have been added a call should be made to
    * the write(InnerIndexLink,RandomAccessFile) function to record this index in the file.
    */
    public void create(InnerIndexLink link) throws IndexAccessException
    {
        RandomAccessFile file = getIndexFile();
        try
        {
            // Appending at the end of the file keeps the new header from overwriting anything
            // already stored there.
            file.seek(file.length());
            // The link records where the header starts, so that access(link) can later seek
            // straight back to it.
            link.setLink(file.getFilePointer());
            m_header.write(file);
            // The caller's link is persisted only after the header has been written, so it never
            // points past the end of the file.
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
    public void access(InnerIndexLink link) throws IndexAccessException
    {
        RandomAccessFile file = getIndexFile();
        try
        {
            // The link must hold an offset written by create(); the header is read from exactly
            // that position.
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
    public boolean insert(MapMarkerIndexKey key,MapMarkerIndexValue value) throws IndexAccessException
    {
        return insert(new LinkedListFileInnerIndexItem(key,new FileInnerIndexValue(value)));
    }

    /**
    * Write this linked list index.
    */
    public void write(InnerIndexLink link,RandomAccessFile outputFile) throws IndexAccessException
    {
        try
        {
            // Output is always appended to the end of the output file. The link records where this
            // list's copy begins.
            outputFile.seek(outputFile.length());
            link.setLink(outputFile.getFilePointer());
            // The count is written as a short, while the in-file header stores it as an int.
            // Counts above 32767 do not survive this narrowing.
            outputFile.writeShort(m_header.getCount());
            link.update(outputFile);
        }
        catch(IOException IOEx)
        {
            throw new IndexAccessException(IndexAccessException.ACCESS,IOEx);
        }

        // The list is walked from the first item along the next links, so the keys come out in the
        // ascending order that insert() keeps.
        InnerIndexLink listLink = m_header.getFirstItemLink();
        while(listLink.isLink())
        {
            LinkedListFileInnerIndexItem item;
            try
            {
                item = (LinkedListFileInnerIndexItem)getItemAt(listLink);
            }
            catch(IOException IOEx)
            {
                throw new IndexAccessException(IndexAccessException.ACCESS,IOEx);
            }
            try
            {
                item.getKey().write(outputFile);
                getValueFor(item).write(outputFile);
                listLink = item.getNextLink();
            }
            catch(IOException  IOEx)
            {
                throw new IndexAccessException(IndexAccessException.ACCESS,IOEx);
            }
        }
    }

    /**
    * Inserts a new item into the index in key order.
    * @param item The item to insert.
    * @return Returns true if this is a unique insertion.
    */
    private boolean insert(LinkedListFileInnerIndexItem item) throws IndexAccessException
    {
        InnerIndexLink link = m_header.getFirstItemLink();

        while(link.isLink())
        {
            LinkedListFileInnerIndexItem listItem;

            try
            {
                listItem = (LinkedListFileInnerIndexItem)getItemAt(link);
            }
            catch(IOException IOEx)
            {
                throw new IndexAccessException(IndexAccessException.ACCESS,IOEx);
            }

            // A positive relation means the new key sorts after this item, so the walk moves on.
            // Zero or a negative value stops the walk here.
            int keyRelation = item.getKey().compareTo(listItem.getKey());
            if(keyRelation == 0)
            {
                try
                {
                    // An equal key does not add a list entry. Its value is chained onto the
                    // existing item's value list, and the item count is left unchanged.
                    addValue(listItem.getValue().getNextValueLink(),(FileInnerIndexValue)item.getValue());
                }
                catch(IOException IOEx)
                {
                    throw new IndexAccessException(IndexAccessException.ACCESS,IOEx);
                }
                return false;
            }
            else if(keyRelation > 0)
            {
                link = listItem.getNextLink();
            }
            else
            {
                // insert here
                try
                {
                    // The new item takes over the current link's target as its next link before
                    // addEntry repoints that link, which keeps the rest of the list reachable.
                    item.getNextLink().setLink(link.getLink());
                    addEntry(link,item);
                }
                catch(IOException IOEx)
                {
                    throw new IndexAccessException(IndexAccessException.INSERT,IOEx);
                }
                return true;
            }
        }

        // insertion point must be at the end
        try
        {
            // Here the link is the last item's next link, or the header's first link when the list
            // is empty. The item's own next link stays unset, which marks the new tail.
            addEntry(link,item);
        }
        catch(IOException IOEx)
        {
            throw new IndexAccessException(IndexAccessException.INSERT,IOEx);
        }
        return true;
    }

    /**
    * Adds an entry to this file.
    * @param link The link to update during the operation.
    * @param item The item to store in the file.
    */
    protected void addEntry(InnerIndexLink link,FileInnerIndexItem item) throws IOException
    {
        // The header count and the on-disk header are refreshed after every entry. Only distinct
        // keys reach this method.
        super.addEntry(link,item);
        m_header.incrementCount();
        m_header.update(getIndexFile());
    }

        /**
        * A class for holding the header information for a linked list.
        * Stores the number of items in the list and a link to the first item in the list.
        */
        private static class ListHeader
        {
            /** The number of items in the list */
            private int m_itemCount = 0;
            /** Link to the first item in the list */
            private InnerIndexLink m_firstItemLink = InnerIndexLink.getNoLinkLink();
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
            private InnerIndexLink getFirstItemLink()
            {
                return m_firstItemLink;
            }

            /**
            * Write the header information to a file.
            */
            private void write(RandomAccessFile file) throws IOException
            {
                // The header's own offset is remembered so that update() can rewrite it in place
                // later.
                m_selfLink = file.getFilePointer();
                file.writeInt(m_itemCount);
                m_firstItemLink.write(file);
            }

            /**
            * Read the header information from a file.
            */
            private void read(RandomAccessFile file) throws IOException
            {
                m_selfLink = file.getFilePointer();
                m_itemCount = file.readInt();
                m_firstItemLink.read(file);
            }

            /**
             * This rewrites the header at its remembered offset and then restores the file
             * pointer, so a caller's write position is not disturbed.
             */
            private void update(RandomAccessFile file) throws IOException
            {
                long currentOffset = file.getFilePointer();
                // m_selfLink is set only by write() or read(), so one of them must have run before
                // this.
                file.seek(m_selfLink);
                write(file);
                file.seek(currentOffset);
            }
        }
}
