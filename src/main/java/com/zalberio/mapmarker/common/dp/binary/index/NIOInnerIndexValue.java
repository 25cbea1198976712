package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

import java.io.IOException;

/**
 *  The variant of InnerIndexValue which reads and writes through a RandomAccessDataStream.
 *
 */
public class NIOInnerIndexValue
    extends InnerIndexValue
{
    /**
     *  Initialize a new instance of this class with the given value and next value link.
     * @param value The value contained within this item.
     * @param nextValue The link containing the information for the next level of the index.
     */
    public  NIOInnerIndexValue (MapMarkerIndexValue value, NIOInnerIndexLink nextValue)
    {
        super (value, nextValue);
    }

    /**
     * Initialize a new instance of this class with the given value, a new next value link.
     * @param value The value contained within this item.
     */
    public  NIOInnerIndexValue (MapMarkerIndexValue value)
    {
        // The new next-level link starts unset until a lower level is created.
        this (value, new NIOInnerIndexLink ());
    }

    /**
     * Write this value out to the given stream at its current position.
     * @param out  The stream which will contain this value.
     */
    public void write (RandomAccessDataStream out)
        throws IOException
    {
        getValue ().write (out);
        // The value is written before the link; read must use the same order.
        getNextValueLink ().write (out);
    }

    /**
     * Read this value from the given stream at its current position.
     * @param in  The stream from which to read the value.
     */
    public void read (RandomAccessDataStream in)
        throws IOException
    {
        getValue ().read (in);
        getNextValueLink ().read (in);
    }
}
