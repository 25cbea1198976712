package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

import java.io.IOException;

/**
* A special NIOInnerIndexItem to allow the construction of a file-linked
* list.
*
* Each item has a link to the next item allowing the items to be built
* into a linked list structure.
*
*/
public class LinkedListNIOInnerIndexItem extends NIOInnerIndexItem
{
    /** The link to the next item in the list */
    private NIOInnerIndexLink m_next = new NIOInnerIndexLink();

    /**
    * Constructs a new LinkedListNIOInnerIndexItem from a MapMarkerIndexKey
    * and a IndexValue class (offset to index value).
    */
    public LinkedListNIOInnerIndexItem(MapMarkerIndexKey key,NIOInnerIndexValue value)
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
    public void write(RandomAccessDataStream file)
        throws IOException
    {
        // The next link follows the base item's fields. read() uses the same order.
        super.write(file);
        m_next.write(file);
    }

    /**
    * Read this item from a file.
    */
    public void read(RandomAccessDataStream file)
        throws IOException
    {
        super.read(file);
        m_next.read(file);
    }
}
