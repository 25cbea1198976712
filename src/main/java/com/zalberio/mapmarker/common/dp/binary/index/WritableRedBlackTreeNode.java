package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

class WritableRedBlackTreeNode extends RedBlackTreeNode {
    public WritableRedBlackTreeNode(WritableTreeItem item) {
        super(item);
    }

    /**
     * Writes this subtree in pre-order at the end of the file. Returns this node's start position,
     * or -1 for the sentinel.
     */
    long write(RandomAccessFile out) throws IOException {
        if (this == WritableRedBlackTree.z) {
            return -1;
        }

        // Records only go at the current end, so earlier ones are never overwritten. Key and value
        // must serialize to the same size again in update, or the rewrite spills into the
        // children.
        long endOfFilePosition = out.length();

        // First, write. At this point, leftChildPosition and
        // rightChildPosition are -1.
        out.seek(endOfFilePosition);
        ((WritableTreeItem) getItem()).write(out);

        // Then recurse and find out where left and right children live.
        long leftPosition = ((WritableRedBlackTreeNode) left).write(out);
        long rightPosition =
                ((WritableRedBlackTreeNode) right).write(out);

        // Write down where the children live, and write again.
        ((WritableTreeItem) getItem()).setLeftChildPosition(leftPosition);
        ((WritableTreeItem) getItem()).setRightChildPosition(rightPosition);
        ((WritableTreeItem) getItem()).update(out, endOfFilePosition);

        return endOfFilePosition;
    }

}
