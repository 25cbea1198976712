/*
 * A linked-list file index that also serves wherever an IInnerSubIndex is expected.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.RandomAccessFile;

public class LinkedListFileInnerSubIndex extends LinkedListFileInnerIndex implements IInnerSubIndex
{
    public LinkedListFileInnerSubIndex(RandomAccessFile file,IInnerIndexHelper helper)
    {
        super(file,helper);
    }
}
