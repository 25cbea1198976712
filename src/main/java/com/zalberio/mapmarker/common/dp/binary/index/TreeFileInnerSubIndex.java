/*
 * Red-black tree inner index over a RandomAccessFile, which the file-based multi-level helper
 * returns as its terminal level.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.RandomAccessFile;

public class TreeFileInnerSubIndex extends RedBlackTreeFileInnerIndex implements IInnerSubIndex {
    public TreeFileInnerSubIndex(RandomAccessFile file, IFileInnerIndexHelper helper) {
        super(file, helper);
    }
}
