package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 *  This class represents a non-terminal value within a file-based inner sub-index.
 *  Only the link is stored; the position at which it is written or read is kept
 *      as the self link.
 */
public class NonTerminalFileInnerSubIndexValue
    extends FileInnerIndexValue
{
    /**
     * Starts as the no-link value until the first read or write records a position.
     */
    InnerIndexLink  m_selfLink = InnerIndexLink.getNoLinkLink ();

    /**
     *  Initialize this instance.
     * @param link  The in-memory link which corresponds to the next index level for this item.
     */
    public NonTerminalFileInnerSubIndexValue (InnerIndexLink    link)
    {
        super (link, null);
    }

    public InnerIndexLink getSelfLink ()
    {
        return m_selfLink;
    }

    /**
     * Write this value out to the given file at its current position.
     * @param out  The file which will contain this value.
     */
    public void write (RandomAccessFile out)
        throws IOException
    {
        // Saves this value's start position so the link stored here can be found later.
        m_selfLink.setLink (out.getFilePointer ());
        getValue().write (out);
    }

    /**
     * Read this value from the given file at its current position.
     * @param in  The file from which to read the value.
     */
    public void read (RandomAccessFile in)
        throws IOException
    {
        // The self link is set to the position where the value was read from.
        m_selfLink.setLink (in.getFilePointer ());
        getValue().read (in);
    }
}
