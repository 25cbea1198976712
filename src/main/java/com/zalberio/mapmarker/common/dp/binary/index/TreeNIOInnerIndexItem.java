/*
 * Tree node item for the NIO inner index: base key and value fields followed by left and then
 * right child links, all read from and written to a RandomAccessDataStream.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

import java.io.IOException;

public class TreeNIOInnerIndexItem extends NIOInnerIndexItem {
    private NIOInnerIndexLink m_leftLink;
    private NIOInnerIndexLink m_rightLink;


    public TreeNIOInnerIndexItem(MapMarkerIndexKey key, NIOInnerIndexValue value) {
        super(key, value);
        // Each item gets its own new link objects, so reading links into one item never changes
        // another item's links.
        m_leftLink = new NIOInnerIndexLink();
        m_rightLink = new NIOInnerIndexLink();
    }

    public NIOInnerIndexLink getLeftLink() {
        return m_leftLink;
    }

    public NIOInnerIndexLink getRightLink() {
        return m_rightLink;
    }

    public void write(RandomAccessDataStream out) throws IOException {
        super.write(out);
        m_leftLink.write(out);
        m_rightLink.write(out);
    }

    /**
     * Fields are read back in exactly the order write emits them: base item, left link, right
     * link.
     */
    public void read(RandomAccessDataStream in) throws IOException {
        super.read(in);
        m_leftLink.read(in);
        m_rightLink.read(in);
    }
}
