/*
 * Tree node item for the RandomAccessFile inner index. It holds a key and value plus left and
 * right child links, which are serialized after the base item fields in that order.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

public class TreeFileInnerIndexItem extends FileInnerIndexItem {
    private InnerIndexLink m_leftLink;
    private InnerIndexLink m_rightLink;


    public TreeFileInnerIndexItem(MapMarkerIndexKey key, FileInnerIndexValue value) {
        super(key, value);
        // Both links start as the no-link value, so a new item has no children.
        m_leftLink = InnerIndexLink.getNoLinkLink();
        m_rightLink = InnerIndexLink.getNoLinkLink();
    }

    public InnerIndexLink getLeftLink() {
        return m_leftLink;
    }

    public InnerIndexLink getRightLink() {
        return m_rightLink;
    }

    public void write(RandomAccessFile out) throws IOException {
        super.write(out);
        m_leftLink.write(out);
        m_rightLink.write(out);
    }

    /**
     * Reading must follow the order in which write emits the fields: base item, then left link,
     * then right link.
     */
    public void read(RandomAccessFile in) throws IOException {
        super.read(in);
        m_leftLink.read(in);
        m_rightLink.read(in);
    }
}
