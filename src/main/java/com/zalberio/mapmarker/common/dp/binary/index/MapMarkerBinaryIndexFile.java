package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
* MapMarkerIndexFile represents a spatial or attribute index that defines how data is accessed by
* the DataProviders. The file consists of a number of key/value pairs, which each key being a specific
* item to be indexed and the value a set of index records for access to the binary fields.
* The key of each value differs depending on the type of IndexFile.
* This class uses a Red/Black Tree stored in a single file to manage its key/value
* pairs and indexes.
*/
public abstract class MapMarkerBinaryIndexFile
{
    protected WritableRedBlackTree tree = null;
    protected RandomAccessFile file = null;
    protected MapMarkerIndexFileMetadata metadata = null;
    protected MapMarkerIndexFileItem indexRoot = null;
    BinaryTree cache = null;

    /**
     * The root plus up to this many levels below it are held in memory. Deeper nodes are read from
     * the file on demand.
     */
    private static final int CACHE_LEVELS  = 8; // number of levels to cache

    public void open(String fileName) throws IOException
    {
        // The file is opened read-only, so an index opened this way can be searched but not
        // written.
        file = new RandomAccessFile(fileName,"r");
        metadata = getIndexMetadataType();
        // The metadata sits at the current file position, and the root item follows directly after
        // it.
        metadata.read(file);

        indexRoot = getIndexItem();
        indexRoot.read(file);

        createCache();
    }

    public void create(String fileName, MapMarkerIndexFileMetadata metadata) throws IOException
    {
        File file1 = new File(fileName);
        // A failed delete is only reported. Opening in "rw" mode then reuses the existing file, so
        // stale bytes may remain beyond what is written.
        if (file1.exists())
            if (!file1.delete())
                System.err.println("Unable to remove file: " + fileName);

        file = new RandomAccessFile(fileName,"rw");
        tree = new WritableRedBlackTree(file);
        this.metadata = metadata;
    }

    // writes the data structure to the output stream
    public void write() throws IOException
    {
        metadata.write(file);
        tree.write();
    }

    public void close() throws IOException
    {
        // The file is closed first. A second close() call fails when file.close() throws, before
        // the fields are reset.
        file.close();
        indexRoot = null;
        metadata = null;

        if (tree != null)
        {
            tree.dispose();
            tree = null;
        }

        if (cache != null)
        {
            cache.dispose();
            cache = null;
        }
    }

    public MapMarkerIndexValue search(MapMarkerIndexKey key) throws IOException
    {
        // This method is valid only after open(), because create() does not build the cache.
        return searchCache(cache.root,key);
    }

    private MapMarkerIndexValue searchCache(BinaryTreeNode node,MapMarkerIndexKey key) throws IOException
    {
        if  (node.getItem().getKey().equals(key))
        {
            return (MapMarkerIndexValue)node.getItem().getValue();
        }
        else
            if (node.getItem().getKey().compareTo(key) < 0)
                if (node.getRight() != BinaryTree.z)
                    return searchCache(node.getRight(),key);
                else
                    return search(((WritableTreeItem)node.getItem()).getRightChildPosition(),key);
            else
                if (node.getLeft() != BinaryTree.z)
                    return searchCache(node.getLeft(),key);
                else
                    return search(((WritableTreeItem)node.getItem()).getLeftChildPosition(),key);
    }

    private MapMarkerIndexValue search(long offset,MapMarkerIndexKey key) throws IOException
    {
        // An offset of -1 marks a missing child, so the key is absent.
        if (offset == -1)
            return null;

        MapMarkerIndexFileItem currentItem = null;
        // Seeking and reading together must not interleave with other threads that share the file
        // pointer.
        synchronized(file)
        {
            file.seek(offset);
            currentItem = getIndexItem();
            currentItem.read(file);
        }

        if (((Object)key).equals(currentItem.getKey()))
            return (MapMarkerIndexValue)currentItem.getValue();
        else
            if (key.compareTo(currentItem.getKey()) < 0)
                return search(currentItem.getLeftChildPosition(),key);
            else
                return search(currentItem.getRightChildPosition(),key);
    }

    private void createCache() throws IOException
    {
        cache = new BinaryTree();
        int count = 0;
        cache.root = new BinaryTreeNode(indexRoot);
        cache.root.left  = getNodeAt(indexRoot.getLeftChildPosition(),count);
        cache.root.right = getNodeAt(indexRoot.getRightChildPosition(),count);
    }

    private BinaryTreeNode getNodeAt(long position, int count) throws IOException
    {
        // A position of zero or below is treated as no child. The count limits the recursion depth
        // to CACHE_LEVELS.
        if (count >= CACHE_LEVELS || position <= 0)
            return BinaryTree.z;

        file.seek(position);
        MapMarkerIndexFileItem item = getIndexItem();
        item.read(file);

        BinaryTreeNode itemNode = new BinaryTreeNode(item);
        count ++;

        itemNode.left  = getNodeAt(item.getLeftChildPosition(),count);
        itemNode.right = getNodeAt(item.getRightChildPosition(),count);

        return itemNode;
    }

        /** Returns the overriden MapMarkerIndexFileItem type for this index file */
        protected abstract MapMarkerIndexFileItem getIndexItem(MapMarkerIndexKey key, MapMarkerIndexValue value);

    /** Returns the overriden MapMarkerIndexFileItem type for this index file */
    protected abstract MapMarkerIndexFileItem getIndexItem();

    /** Returns the overriden MapMarkerIndexFileMetadata type for this index file */
    protected abstract MapMarkerIndexFileMetadata getIndexMetadataType();

    public void addIndexEntry(MapMarkerIndexKey key, MapMarkerIndexValue value) throws DuplicateKeyException
    {
        WritableTreeItem item = getIndexItem(key, value);
        tree.insert(item);
    }
}
