package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;

/**
 * Sub-index tree whose nodes are read from the given input on demand and then kept attached to
 * m_root; a null child means not yet read.
 */
public abstract class MapMarkerSingleThreadedTreeSubIndex implements ISingleThreadedSubIndex {

    ITreeSubIndexFileNode m_root;

    /*
     * (non-Javadoc)
     * 
     * @see com.zalberio.mapmarker.common.dp.binary.index.IReadOnlySubIndex#open(com.zalberio.mapmarker.utils.SeekableDataInput,
     *      long)
     */
    public void open(SeekableDataInput input, long start) throws IOException {
        // position at root of sub index and read first node
        input.seek(start);
        // Whether the node is terminal or not depends on isTerminal, so it must be fixed before
        // open is called.
        m_root = getNodeType();
        m_root.read(input);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalberio.mapmarker.common.dp.binary.index.IReadOnlySubIndex#search(com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey,
     *      com.zalberio.mapmarker.utils.SeekableDataInput)
     */
    public Object search(MapMarkerIndexKey key, SeekableDataInput input) throws IOException {
        return searchTree(m_root, key, input);
    }

    protected ITreeSubIndexFileNode getNodeType() {
        if (isTerminal())
            return new TerminalTreeSubIndexFileNode(getIndexKeyType(), getIndexValueType());
        else
            return new NonTerminalTreeSubIndexFileNode(getIndexKeyType(), getIndexValueType());
    }

    protected abstract MapMarkerIndexKey getIndexKeyType();

    protected abstract Object getIndexValueType();

    protected abstract boolean isTerminal();

    private void attachLeft(ITreeSubIndexFileNode node, SeekableDataInput input) throws IOException {
        // position the file at the correct spot
        input.seek(node.getLeftOffset());
        // create the left node
        ITreeSubIndexFileNode left = getNodeType();
        // read in the node from file
        left.read(input);
        // attach the child to the node
        node.attachLeft(left);
    }

    private void attachRight(ITreeSubIndexFileNode node, SeekableDataInput input) throws IOException {
        // position the file at the correct spot
        input.seek(node.getRightOffset());
        // create the right node
        ITreeSubIndexFileNode right = getNodeType();
        // read in the node from file
        right.read(input);
        // attach the child to the node
        node.attachRight(right);
    }

    private Object searchTree(ITreeSubIndexFileNode node, MapMarkerIndexKey key, SeekableDataInput input) throws IOException {
        int keyRelation = node.getKey().compareTo(key);

        // check if this is the correct node
        if (keyRelation == 0)
            return node.getValue();

        else if (keyRelation > 0) {
            // check is we have attached the real nodes to the tree
            if (node.getLeft() != null) {
                // return the result of the real tree search
                return searchTree(node.getLeft(), key, input);
            }
            // check if left node is available
            else if (node.getLeftOffset() != -1L) {
                // attach the new node in the tree
                attachLeft(node, input);
                // continue search
                return searchFile(node.getLeft(), key, input);
            } else {
                // no more data so the item was not found
                return null;
            }
        } else {
            // check is we have attached the real nodes to the tree
            if (node.getRight() != null) {
                // return the result of the real tree search
                return searchTree(node.getRight(), key, input);
            }
            // check if right node is available
            else if (node.getRightOffset() != -1L) {
                // attach the new node in the tree
                attachRight(node, input);
                // continue search
                return searchFile(node, key, input);
            } else {
                // no more data so the item was not found
                return null;
            }
        }
    }

    private Object searchFile(ITreeSubIndexFileNode node, MapMarkerIndexKey key, SeekableDataInput input) throws IOException {
        int keyRelation = node.getKey().compareTo(key);

        // check if this is the correct node   
        if (keyRelation == 0)
            return node.getValue();
        
        else if (keyRelation > 0) {
            // check if left node is available
            if (node.getLeftOffset() != -1L) {
                // attach the new node in the tree
                attachLeft(node, input);
                // continue search
                return searchFile(node.getLeft(), key, input);
            } else {
                return null;
            }
        } else {
            // check if right node is available
            if (node.getRightOffset() != -1L) {
                // attach the new node in the tree
                attachRight(node, input);
                // continue search
                return searchFile(node.getRight(), key, input);
            } else {
                return null;
            }
        }
    }

}
