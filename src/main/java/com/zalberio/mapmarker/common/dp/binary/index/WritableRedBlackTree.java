/*
 * Red-black tree that persists itself to a random-access file: makeNode builds writable nodes and
 * write serializes the whole tree starting from the root. The static block points the sentinel z
 * at a black writable node without children, which node writing treats as an absent child.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

class WritableRedBlackTree extends RedBlackTree {
    protected RandomAccessFile m_file;

    static {
        z = new WritableRedBlackTreeNode(null);
        z.left = null;
        z.right = null;
        ((WritableRedBlackTreeNode) z).makeBlack();
    }

    public WritableRedBlackTree(String fileName)
            throws IOException {
        this.m_file = new RandomAccessFile(fileName, "rw");
    }

    public WritableRedBlackTree(RandomAccessFile file) {
        this.m_file = file;
    }

    public void write() throws IOException {
        ((WritableRedBlackTreeNode) root).write(m_file);
    }

    @Override
    BinaryTreeNode makeNode(TreeItem item) {
        return new WritableRedBlackTreeNode((WritableTreeItem) item);
    }
}
