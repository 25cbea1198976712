package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

/**
* A NIO implementation of the inner sub index.
*
* This implementation uses a linked list of key/values
* with the keys stored in key sorted order.
*/
public class LinkedListNIOInnerSubIndex extends LinkedListNIOInnerIndex
    implements INIOInnerSubIndex
{
    /**
    * Constructs a new LinkedListNIOInnerSubIndex from a random access file.
    *
    * @param file The random access file to store the index in.
    *
    * @param helper The helper class to help index value insertion into the
    * inner sub indexes.
    */
    public LinkedListNIOInnerSubIndex(RandomAccessDataStream file,INIOInnerIndexHelper helper)
    {
        // The helper is an INIOInnerIndexHelper, which is accepted wherever the parent's
        // IInnerIndexHelper is required.
        super(file,helper);
    }
}
