package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.IRandomAccessStream;
import com.zalberio.mapmarker.utils.RandomAccessDataStream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 *  An implementation of InnerIndexLink which provides the link value
 *      to point to the next level of the multi-value index hierarchy.
 *
 */
public class NIOInnerIndexLink
    extends InnerIndexLink
{
    public NIOInnerIndexLink ()
    {
        super ();
    }

    public NIOInnerIndexLink (long link)
    {
        super (link);
    }

    /**
     * Records where the link is stored so that update can later write the real value over this
     * slot.
     */
    public void write (DataOutput out)
        throws IOException
    {
        // The cast means the stream must also implement IRandomAccessStream, or a
        // ClassCastException is thrown.
        setLinkToLink (((IRandomAccessStream)out).getFilePointer ());
        out.writeLong (getLink ());
    }

    public void read (DataInput in)
        throws IOException
    {
        setLinkToLink (((IRandomAccessStream)in).getFilePointer ());
        setLink (in.readLong ());
    }

    /**
     * If the link to this link is valid, seek to that link and write this link onto the stream.
     * This is used to update this link at write-time, when the next level's link gets set.
     * @param stream The stream which will be updated with this link's current value.
     */
    public void update (RandomAccessDataStream stream)
        throws IOException
    {
        
        // -1 means this link has never been read or written, so there is no slot to patch.
        if (getLinkToLink () != -1L) {
            long    currentOffset = stream.getFilePointer ();
            stream.seek (getLinkToLink ());
            write (stream);
            // The file pointer is put back so the caller can go on writing where it was.
            stream.seek (currentOffset);
        }
        
    }
}
