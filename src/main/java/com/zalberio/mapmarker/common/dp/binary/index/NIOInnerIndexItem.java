package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

import java.io.IOException;

/**
 *  The variant of InnerIndexItem which reads and writes through a RandomAccessDataStream.
 *
 */
public class NIOInnerIndexItem
    extends InnerIndexItem
{
    private NIOInnerIndexLink   m_selfLink = new NIOInnerIndexLink ();

    public NIOInnerIndexItem (MapMarkerIndexKey     key,
                              NIOInnerIndexValue    value)
    {
        super (key, value);
    }

    public NIOInnerIndexLink getSelfLink ()
    {
        return m_selfLink;
    }

    /**
     * Write this item out to the given stream at its current position.
     * @param out  The stream which will contain this item.
     */
    public void write (RandomAccessDataStream out)
        throws IOException
    {
        // Records where this item starts so that it can be found or patched later.
        m_selfLink.setLink (out.getFilePointer ());
        getKey ().write (out);
        ((NIOInnerIndexValue)getValue ()).write (out);
    }

    /**
     * Read this item from the given stream at its current position.
     * @param in  The stream from which to read the item.
     */
    public void read (RandomAccessDataStream in)
        throws IOException
    {
        // The self link is set to the position where the item was read from.
        m_selfLink.setLink (in.getFilePointer ());
        getKey ().read (in);
        ((NIOInnerIndexValue)getValue ()).read (in);
    }
}
