package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
* A special FileInnerIndexItem to allow the construction of a file-linked
* list. Each item has a link to the next item allowing the items to be built
* into a linked list structure.
*/
public class LinkedListFileInnerIndexItem extends FileInnerIndexItem
{
    /** The link to the next item in the list */
    private InnerIndexLink m_next = InnerIndexLink.getNoLinkLink();

    /**
    * Constructs a new LinkedListFileInnerIndexItem from a MapMarkerIndexKey and
    * a IndexValue class (offset to index value).
    */
    public LinkedListFileInnerIndexItem(MapMarkerIndexKey key,FileInnerIndexValue value)
    {
        super(key,value);
    }

    /**
    * get the link to the next item in the list.
    */
    public InnerIndexLink getNextLink()
    {
        return m_next;
    }

    /**
    * Write this item to a file.
    */
    public void write(RandomAccessFile file) throws IOException
    {
        // The next link is stored after the base item's fields. read() must use the same order.
        super.write(file);
        m_next.write(file);
    }

    /**
    * Read this item from a file.
    */
    public void read(RandomAccessFile file) throws IOException
    {
        super.read(file);
        m_next.read(file);
    }
}
