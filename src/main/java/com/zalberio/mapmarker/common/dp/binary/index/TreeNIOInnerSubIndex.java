/*
 * Red-black tree inner index over a RandomAccessDataStream, exposed as an INIOInnerSubIndex so the
 * NIO multi-level helpers can return it for their terminal level.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

public class TreeNIOInnerSubIndex extends RedBlackTreeNIOInnerIndex implements INIOInnerSubIndex {
    public TreeNIOInnerSubIndex(RandomAccessDataStream file, INIOInnerIndexHelper helper) {
        super(file, helper);
    }
}
