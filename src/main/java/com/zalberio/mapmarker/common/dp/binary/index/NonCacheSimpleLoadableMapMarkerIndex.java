package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.utils.SeekableDataInputStream;

import java.io.File;
import java.io.IOException;

public abstract class NonCacheSimpleLoadableMapMarkerIndex
    extends SimpleMapMarkerIndex
    implements IMapMarkerReadOnlyIndexFile
{
    /**
     * An offset of -1 marks a missing child, which becomes the shared sentinel node z.
     */
    private static final long   NO_OFFSET = -1;

    /**
     * This runs during field initialisation, so overrides of getMetadataType must not rely on
     * subclass fields, which are not yet set.
     */
    private MapMarkerIndexFileMetadata    m_metadata = getMetadataType ();

    /**
     *  Open the index file associated with the given filename.
     *  The metadata and the whole tree are read, then the file is closed.
     */
    public final void open (String filename)
        throws IOException
    {
        // The whole tree is loaded into memory, so the file can be closed as soon as open returns.
        SeekableDataInputStream file = new SeekableDataInputStream (new File (filename));
        try {
            m_metadata.read (file);
            // The root node must come directly after the metadata.
            root = readNodeAt (file, file.getFilePointer ());
        } finally {
            file.close ();
        }
    }

    /**
     *  Close the index so that queries may no longer be executed.
     */
    public void close ()
    {
        // Calling close twice, or before open, throws NullPointerException because root is null.
        root.dispose ();
        root = null;
    }

    /**
     *  Read a node from the given file at a given position in the file.
     *  This uses the SeekableDataInput.seek method and does not save the
     *      pointer position.
     * @param file The file from which to read the node.
     * @param offset    The offset at which to read the node.
     * @return  The node which has the given value.
     * @throws IOException  If an error occurs reading the node.
     */
    private BinaryTreeNode readNodeAt (SeekableDataInput file, long offset)
        throws IOException
    {
        // Recursion depth equals the tree height, so a very unbalanced file could overflow the
        // stack.
        if (offset == NO_OFFSET) {
            return (BinaryTreeNode)SimpleMapMarkerIndex.z;
        }

        MapMarkerIndexKey            key = getIndexKeyType();
        MapMarkerIndexValue          value = getIndexValueType();
        BinaryTreeNode          parent;
        long                    leftNodeOffset, rightNodeOffset;

        file.seek (offset);
        key.read(file);
        value.read(file);
        // Each node is laid out as key, value, left offset, right offset, with absolute offsets.
        leftNodeOffset = file.readLong ();
        rightNodeOffset = file.readLong ();
        parent = new SimpleMapMarkerIndexNode (new TreeItem (key, value));
        parent.attachLeft (readNodeAt(file, leftNodeOffset));
        parent.attachRight (readNodeAt(file, rightNodeOffset));

        return parent;
    }

    /**
     *  Return the MapMarkerIndexKey type for this MapMarkerIndex implementation.
     * @return A MapMarkerIndexKey object of the correct type.
     */
    abstract protected MapMarkerIndexKey getIndexKeyType ();

    /**
     *  Return the MapMarkerIndexValue type for this MapMarkerIndex implementation.
     * @return A MapMarkerIndexValue object of the correct type.
     */
    abstract protected MapMarkerIndexValue getIndexValueType ();

    /**
     *  Return the metadata type for this index file; this metadata is read from the
     *      file and contains information such as the number of levels, if any.
     * @return  An IndexFileMetadata object for this implementation.
     */
    protected MapMarkerIndexFileMetadata getMetadataType ()
    {
        return new MapMarkerIndexFileMetadata ();
    }
}
