package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.utils.SeekableDataInputNIO;

import java.io.File;
import java.io.IOException;

/**
 * Index that keeps one open stream and grows a tree of nodes in memory as searches touch them.
 * Searches move the shared stream position, so calls must not overlap.
 */
public abstract class MapMarkerSimpleSingleThreadedIndexFile implements IMapMarkerReadOnlyIndexFile {

    private TreeIndexFileNode         m_root;

    private SeekableDataInput         m_indexStream;

    private MapMarkerIndexFileMetadata m_metadata;

    /*
     * (non-Javadoc)
     * 
     * @see com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile#open(java.lang.String)
     */
    public void open(String fileSpec) throws IOException {
        // open the index file
        m_indexStream = new SeekableDataInputNIO(new File(fileSpec));

        // read the metadata
        m_metadata = getMetadataType();
        m_metadata.read(m_indexStream);

        // read the root of the tree
        m_root = getIndexFileNodeType();
        // The root node is read right after the metadata, so the metadata read must leave the
        // stream at the root.
        m_root.read(m_indexStream);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile#close()
     */
    public void close() throws IOException {
        // close index stream
        m_indexStream.close();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile#search(com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey)
     */
    public MapMarkerIndexValue search(MapMarkerIndexKey key) throws IOException {
        // start searching at the root of the tree
        return searchTree(m_root, key);
    }

    protected MapMarkerIndexFileMetadata getMetadataType() {
        return new MapMarkerIndexFileMetadata();
    }

    protected abstract MapMarkerIndexKey getIndexKeyType();

    protected abstract MapMarkerIndexValue getIndexValueType();

    private TreeIndexFileNode getIndexFileNodeType() {
        return new TreeIndexFileNode(getIndexKeyType(), getIndexValueType());
    }

    private MapMarkerIndexValue searchTree(TreeIndexFileNode node, MapMarkerIndexKey key) throws IOException {
        int keyRelation = node.getKey().compareTo(key);

        // check if this is the correct node
        if (keyRelation == 0) {
            return node.getValue();
        } else if (keyRelation > 0) {
            // check is we have attached the real node to the tree
            if (node.getLeft() == TreeIndexFileNode.z) {
                // if there is data in the file attach it
                if (node.getLeftOffset() != -1L) {
                    // After attaching, the rest of the path is read from file since its nodes are
                    // new.
                    attachLeft(node);
                    // return the result of this file search
                    return searchFile(node.getLeft(), key);
                } else {
                    // no more data so the item was not found
                    return null;
                }
            } else {
                // return the result of the real tree search
                return searchTree(node.getLeft(), key);
            }
        } else {
            // check is we have attached the real node to the tree
            if (node.getRight() == TreeIndexFileNode.z) {
                // if there is data in the file attach it
                if (node.getRightOffset() != -1L) {
                    attachRight(node);
                    // return the result of this file search
                    return searchFile(node.getRight(), key);
                } else {
                    // no more data so the item was not found
                    return null;
                }
            } else {
                // return the result of the real tree search
                return searchTree(node.getRight(), key);
            }
        }
    }

    private void attachLeft(TreeIndexFileNode node) throws IOException {
        // position the file at the correct spot
        m_indexStream.seek(node.getLeftOffset());
        // create the left node
        node.attachLeft(getIndexFileNodeType());
        // read in the node from file
        node.getLeft().read(m_indexStream);
    }

    private void attachRight(TreeIndexFileNode node) throws IOException {
        // position the file at the correct spot
        m_indexStream.seek(node.getRightOffset());
        // create the right node
        node.attachRight(getIndexFileNodeType());
        // read in the node from file
        node.getRight().read(m_indexStream);
    }

    /**
     * Every node reached here was just read, so its children are never attached yet and are always
     * read from their offsets.
     */
    private MapMarkerIndexValue searchFile(TreeIndexFileNode node, MapMarkerIndexKey key) throws IOException {
        int keyRelation = node.getKey().compareTo(key);

        // check if this is the correct node
        if (keyRelation == 0) {
            return node.getValue();
        } else if (keyRelation > 0) {
            // check if left node is available
            if (node.getLeftOffset() != -1L) {
                // attach the new node in the tree
                attachLeft(node);
                // continue search
                return searchFile(node.getLeft(), key);
            } else {
                return null;
            }
        } else {
            // check if right node is available
            if (node.getRightOffset() != -1L) {
                // attach the new node in the tree
                attachRight(node);
                // continue search
                return searchFile(node.getRight(), key);
            } else {
                return null;
            }
        }
    }

}
