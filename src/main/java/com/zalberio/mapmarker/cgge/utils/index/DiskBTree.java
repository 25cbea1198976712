/*
 * Stores a B-tree on a data stream and loads its nodes lazily by offset. The stream starts with a
 * header: an int order, an int item count, a boolean temp flag and a long root offset, which is -1
 * when there is no root. create builds a ModifiableDiskBTree. Its put calls can be buffered in a
 * sorted map, and a bloom filter skips duplicate checks and lookups for keys it has not seen.
 * commit writes the buffered items, the changed nodes and the header. load builds a read-only tree
 * from a header. write copies any in-memory BTree to a stream depth-first, linking each leaf to
 * its right neighbour.
 */
package com.zalberio.mapmarker.cgge.utils.index;

import com.zalberio.mapmarker.cgge.utils.BloomFilter;
import com.zalberio.mapmarker.cgge.utils.io.DataStreamFactory;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataStream;
import com.zalberio.mapmarker.cgge.utils.io.IDataItem;
import com.zalberio.mapmarker.cgge.utils.io.IOUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DiskBTree<K extends IDiskTreeKey, V extends IDataItem> extends BTree<K, V> {
    static final Logger logger = LoggerFactory.getLogger(DiskBTree.class);

    /**
     * Temp trees always use this node-cache size, whatever count setCachedNodeCount is given.
     */
    private static final int MIN_CACHED_TEMP_NODES = 10;

    /**
     * Bit count for the bloom filter made by the four-argument stream create.
     */
    private static int BLOOM_BITS = 15 * 1024 * 1024;

    private DiskNodeIOHandler m_ioHandler;

    private int m_order;

    private IDiskTreeKey m_keyType;

    private IDataItem m_valueType;

    /**
     * Item count read from or written to the header; -1 until one is set.
     */
    private int m_diskItemCount;

    /**
     * Set true by create. While it is true, setCachedNodeCount ignores its argument.
     */
    private boolean m_isTemp;

    private int m_cachedNodeCount = 0;

    /**
     * Node cache keyed by stream offset. It stays null until setCachedNodeCount is called with a
     * positive count.
     */
    private Cache<Long, IDiskNode<IDiskTreeKey>> m_cacheMap;

    /**
     * Only the create methods set this filter, so loaded trees have none and mayExist always
     * answers true for them.
     */
    private BloomFilter m_bloomFilter;

    protected DiskBTree() {
        m_diskItemCount = -1;
    }

    /**
     * Creates a new BTree on the chosen file.
     */
    public static DiskBTree create(File file, IDiskTreeKey keyType, IDataItem valueType, int order) throws IOException {
        ICGGEDataStream dataAccess = DataStreamFactory.getDataStream(file, IOUtil.IO_MODE.READ_WRITE, false);
        return create(dataAccess, keyType, valueType, order);
    }

    /**
     * Builds the same temp tree as the four-argument create, with a 1000000-bit bloom filter, and
     * also sets how many put items are buffered before they reach the tree.
     */
    public static DiskBTree create(ICGGEDataStream dataAccess, IDiskTreeKey keyType, IDataItem valueType, int order, int cachedItems) throws IOException {
        // The header is written below in the layout that readHeader expects.
        DiskBTree tree = new ModifiableDiskBTree(keyType, valueType);
        tree.m_order = order;
        tree.m_ioHandler = new DiskNodeIOHandler(tree, dataAccess, true);
        tree.m_isTemp = true;
        tree.setCachedNodeCount(MIN_CACHED_TEMP_NODES);
        tree.m_bloomFilter = new BloomFilter(1000000);
        tree.setCachedItemCount(cachedItems);
        // Writes a header with a zero count and root offset -1. commit later seeks to offset 0 to
        // rewrite it, so the header must sit at the start of the stream.
        dataAccess.writeInt(order);
        dataAccess.writeInt(0);
        dataAccess.writeBoolean(true);
        dataAccess.writeLong(-1);
        return tree;

    }

    public static <K extends IDiskTreeKey, V extends IDataItem> DiskBTree<K, V> create(ICGGEDataStream dataStream,
            IDiskTreeKey keyType, IDataItem valueType, int order) throws IOException {
        DiskBTree tree = new ModifiableDiskBTree(keyType, valueType);
        tree.m_order = order;
        tree.m_ioHandler = new DiskNodeIOHandler(tree, dataStream, true);
        tree.m_isTemp = true;
        tree.setCachedNodeCount(MIN_CACHED_TEMP_NODES);
        // The filter is built after setCachedNodeCount, and put consults it from the first key on.
        tree.m_bloomFilter = new BloomFilter(BLOOM_BITS);
        dataStream.writeInt(order);
        dataStream.writeInt(0);
        dataStream.writeBoolean(true);
        dataStream.writeLong(-1);
        return tree;

    }

    public static <K extends IDiskTreeKey, V extends IDataItem> DiskBTree<K, V> load(File file, K keyType, V valueType)
            throws IOException {
        ICGGEDataStream dataAccess = DataStreamFactory.getDataStream(file, IOUtil.IO_MODE.READ_ONLY, false);
        return load(dataAccess, keyType, valueType);
    }

    /**
     * Return fully loaded disk b-tree
     */
    public static <K extends IDiskTreeKey, V extends IDataItem> DiskBTree<K, V> loadFully(File file, K keyType,
            V valueType) throws IOException {
        // A loaded tree reports the header's count, so an empty tree skips the walk and its null
        // root.
        DiskBTree<K, V> tree = load(file, keyType, valueType);
        if (tree.size() > 0) {
            loadNode(tree.getRootNode());
        }
        return tree;
    }

    public static <K extends IDiskTreeKey, V extends IDataItem> DiskBTree<K, V> load(ICGGEDataStream dataAccess, K keyType, V valueType)
            throws IOException {
        // The constructor already sets the key and value types. init then reads the header at the
        // stream's current position and resolves the root node.
        UnmodifiableDiskBTree tree = new UnmodifiableDiskBTree(keyType, valueType);
        tree.setKeyValueTypes(keyType, valueType);
        tree.init(dataAccess);
        return (DiskBTree<K, V>) (DiskBTree) tree;
    }

    public static <K extends IDiskTreeKey, V extends IDataItem> DiskBTree<K, V> loadFully(ICGGEDataStream dataAccess, K keyType,
            V valueType) throws Exception {
        DiskBTree<K, V> tree = load(dataAccess, keyType, valueType);
        if (tree.size() > 0) {
            loadNode(tree.getRootNode());
        }
        return tree;
    }

    /**
     * Walks the subtree depth-first and swaps each child offset in an internal node for the loaded
     * node object. getLeftChild only stores resolved children when the tree is in READ_WRITE mode,
     * and loaded trees are read-only, so the store has to be done here explicitly.
     */
    private static <K extends IDiskTreeKey> void loadNode(BTreeNode<K> node) {
        int s = node.size();
        if (!node.isLeafNode()) {
            DiskInternalNode internalNode = (DiskInternalNode) node;
            for (int i = 0; i <= s; i++) {
                // Slot s, the rightmost child, is followed only when it is non-null. The s
                // left-child slots are always followed.
                if (i < s || internalNode.getValues()[i] != null) {
                    BTreeNode<IDiskTreeKey> childNode = (BTreeNode) internalNode.getLeftChild(i);
                    loadNode(childNode);
                    internalNode.getValues()[i] = childNode;
                }
            }
        }

    }

    /**
     * Writes the header first as a placeholder, while the fresh tree has no root, so the root
     * offset is -1. It then writes every node, so each node's offset is known. Finally it seeks
     * back and rewrites the header with the real root offset.
     */
    public static void write(BTree<IDiskTreeKey, IDataItem> tree, IDiskTreeKey keyType, IDataItem valueType,
            ICGGEDataStream dataAccess) throws IOException {
        DiskBTree diskTree = new UnmodifiableDiskBTree(keyType, valueType);
        diskTree.setOrder(tree.getOrder());
        diskTree.setDiskItemCount(tree.size());

        long startOffset = dataAccess.offset();
        writeHeader(diskTree, dataAccess, false);
        DiskNodeIOHandler handler = new DiskNodeIOHandler(diskTree, dataAccess, false);

        if (tree.size() > 0) {
            // The map starts empty and records, for each depth, the last node written there.
            // writeLeafNode uses it to fill each leaf's right link.
            BTreeNode<IDiskTreeKey> rootNode = (BTreeNode) writeNode(tree.getRootNode(), 0, new HashMap<Integer, IDiskNode<IDiskTreeKey>>(), handler);
            diskTree.setRootNode(rootNode);
            // When the tree is empty, this second header write is skipped, and the placeholder
            // with count 0 and root -1 is what stays.
            dataAccess.seek(startOffset);
            writeHeader(diskTree, dataAccess, false);
        }
        handler.flush();
    }

    public static void write(BTree<IDiskTreeKey, IDataItem> tree, IDiskTreeKey keyType, IDataItem valueType, File file)
            throws IOException {
        ICGGEDataStream dataAccess = DataStreamFactory.getDataStream(file, IOUtil.IO_MODE.READ_WRITE, false);
        write(tree, keyType, valueType, dataAccess);
        dataAccess.close();
    }

    public static void write(DiskBTree tree, File file) throws IOException {
        write(tree, tree.getKeyType(), tree.getValueType(), file);
    }

    public static void write(DiskBTree tree, ICGGEDataStream dataAccess) throws IOException {
        write(tree, tree.getKeyType(), tree.getValueType(), dataAccess);
    }

    /**
     * Must write the same fields in the same order as readHeader reads them, and as create and
     * commit write them.
     */
    private static void writeHeader(DiskBTree diskTree, ICGGEDataStream dataAccess, boolean tempTree) throws IOException {
        dataAccess.writeInt(diskTree.getOrder());
        dataAccess.writeInt(diskTree.size());
        dataAccess.writeBoolean(tempTree);
        IDiskNode<IDiskTreeKey> rootNode = (IDiskNode) diskTree.getRootNode();
        dataAccess.writeLong(rootNode == null ? -1 : rootNode.getOffset());
    }

    /**
     * Reads the four header fields from the stream's current position. The temp flag goes only to
     * the new handler.
     */
    private static DiskNodeIOHandler readHeader(DiskBTree diskTree, ICGGEDataStream dataAccess) throws IOException {
        diskTree.setOrder(dataAccess.readInt());
        diskTree.setDiskItemCount(dataAccess.readInt());
        boolean temp = dataAccess.readBoolean();
        long rootOffset = dataAccess.readLong();
        DiskNodeIOHandler ioHandler = new DiskNodeIOHandler(diskTree, dataAccess, temp);
        // Only a positive offset loads a root. An offset of -1 leaves the root null.
        if (rootOffset > 0) {
            diskTree.setRootNode((BTreeNode) ioHandler.getNodeAt(rootOffset));
        }
        return ioHandler;
    }

    public void setCachedNodeCount(int c) {
        m_cachedNodeCount = m_isTemp ? MIN_CACHED_TEMP_NODES : c;
        // The cache is created only once, so a later call changes m_cachedNodeCount but not the
        // capacity of the existing cache.
        if (m_cacheMap == null && m_cachedNodeCount > 0) {
            m_cacheMap = new Cache<Long, IDiskNode<IDiskTreeKey>>(m_cachedNodeCount);
        }
    }

    private void putInCache(long offset, IDiskNode<IDiskTreeKey> item) throws IOException {
        if (m_cacheMap != null) {
            IDiskNode node = m_cacheMap.put(offset, item);
        }
    }

    private IDiskNode<IDiskTreeKey> getFromCache(long offset) {
        if (m_cacheMap != null) {
            return m_cacheMap.get(offset);
        }
        return null;
    }

    public abstract void setCachedItemCount(int c);

    protected void setKeyValueTypes(IDiskTreeKey keyType, IDataItem valueType) {
        if (keyType == null) {
            throw new NullPointerException("keyType cannot be null");
        } else if (valueType == null) {
            throw new NullPointerException("valueType cannot be null");
        }
        m_keyType = keyType;
        m_valueType = valueType;
    }

    protected void setOrder(int order) {
        m_order = order;
    }

    @Override
    protected BTreeLeafNode<K> getNewLeafNodeInstance() {
        DiskLeafNode node = new DiskLeafNode(this);
        node.setModified(true);
        return (BTreeLeafNode) node;
    }

    @Override
    protected BTreeInternalNode<K> getNewInternalNodeInstance() {
        DiskInternalNode node = new DiskInternalNode(this);
        node.setModified(true);
        return node;
    }

    /**
     * Returns false only when a filter exists and the key's hash code has not been recorded, which
     * means the key is surely absent. With addChecked set, the hash is recorded so the next call
     * answers true. Separate keys that share a hash code make this return true, and then the
     * caller does a full check.
     */
    boolean mayExist(Object key, boolean addChecked) {
        if (m_bloomFilter != null && !m_bloomFilter.isAvailable(key.hashCode())) {
            if (addChecked) {
                m_bloomFilter.addKey(key.hashCode());
            }
            return false;
        }
        return true;
    }

    protected DiskNodeIOHandler getIOHandler() {
        return m_ioHandler;
    }

    protected void setIOHandler(DiskNodeIOHandler handler) {
        m_ioHandler = handler;
    }

    public abstract void commit() throws IOException;

    protected abstract IOUtil.IO_MODE getMode();

    protected void setDiskItemCount(int n) {
        m_diskItemCount = n;
    }

    protected int getDiskItemCount() {
        return m_diskItemCount;
    }

    /**
     * Writes children before their parent, so the parent can store their offsets. The rightmost
     * child goes first, then the others from slot s-1 down to 0. Because of this order, the node
     * last recorded at a depth is the right neighbour of the next node written there. For example,
     * with 2 keys the children go out in the order slot 2, then 1, then 0.
     */
    private static IDiskNode<IDiskTreeKey> writeInternalNode(BTreeInternalNode<IDiskTreeKey> node, int level,
            Map<Integer, IDiskNode<IDiskTreeKey>> rightSiblingMap, DiskNodeIOHandler handler) throws IOException {
        int s = node.size();
        DiskInternalNode diskNode = new DiskInternalNode(node);
        diskNode.setOffset(-1);
        level++;
        // The child depth is level+1, and this is the last node written at that depth, if there is
        // one.
        IDiskNode<IDiskTreeKey> lastRight = rightSiblingMap.get(level);
        BTreeNode<IDiskTreeKey> rightMostChild = (BTreeNode) node.getRightChild(s - 1);
        // When the last node written at this depth has the same kind, size and keys as the
        // rightmost child, that written node object is put in the slot and the child is not
        // written again.
        if (lastRight != null && compareNodes(lastRight, rightMostChild)) {
            diskNode.getValues()[s] = lastRight;
        } else {
            IDiskNode<IDiskTreeKey> writtenNode = writeNode(rightMostChild, level, rightSiblingMap, handler);
            diskNode.getValues()[s] = writtenNode.getOffset();
            rightSiblingMap.put(level, writtenNode);
        }

        for (int i = s - 1; i >= 0; i--) {
            BTreeNode<IDiskTreeKey> childNode = (BTreeNode) node.getLeftChild(i);
            IDiskNode<IDiskTreeKey> writtenNode = writeNode(childNode, level, rightSiblingMap, handler);
            diskNode.getValues()[i] = writtenNode.getOffset();
            rightSiblingMap.put(level, writtenNode);
        }
        // Written only after every child slot holds an offset or a written node.
        handler.write(diskNode);
        diskNode.setModified(false);
        return diskNode;
    }

    /**
     * Sends leaves and internal nodes to their writers. A leaf is passed the last node written at
     * its depth as its right neighbour.
     */
    private static IDiskNode<IDiskTreeKey> writeNode(IBTreeNode<IDiskTreeKey> node, int level,
            Map<Integer, IDiskNode<IDiskTreeKey>> lastLeft, DiskNodeIOHandler handler) throws IOException {
        if (node.isLeafNode()) {
            return writeLeafNode(node, lastLeft.get(level), handler);
        }
        return writeInternalNode((BTreeInternalNode) node, level, lastLeft, handler);
    }

    /**
     * A leaf stores the link to the next leaf in the value slot just past its last entry, at index
     * size.
     */
    protected static IDiskNode<IDiskTreeKey> writeLeafNode(IBTreeNode<IDiskTreeKey> node, IDiskNode<?> rightNode,
            DiskNodeIOHandler handler) throws IOException {
        DiskLeafNode writtenNode = new DiskLeafNode((BTreeLeafNode) node);
        writtenNode.setOffset(0L);
        // The rightmost leaf at a depth finds no neighbour in the map, so its link slot is left as
        // it was copied.
        if (rightNode != null) {
            writtenNode.getValues()[node.size()] = rightNode.getOffset();
        }
        writtenNode.setModified(false);
        handler.write(writtenNode);
        return writtenNode;
    }

    @Override
    protected int getOrder() {
        return m_order;
    }

    protected IDiskTreeKey getKeyType() {
        return m_keyType;
    }

    protected IDataItem getValueType() {
        return m_valueType;
    }

    /**
     * Read-only view of a tree stream. put, putAll and clear throw, and size is the count from the
     * header.
     */
    private static class UnmodifiableDiskBTree extends DiskBTree<IDiskTreeKey, IDataItem> {
        Cache<IDiskTreeKey, IDataItem> m_cache;

        int cachedItemCount;

        UnmodifiableDiskBTree(IDiskTreeKey keyType, IDataItem valueType) {
            setKeyValueTypes(keyType, valueType);
            cachedItemCount = 0;
        }

        /**
         * Must run before any lookup, since it installs the handler and root that get relies on.
         */
        protected void init(ICGGEDataStream dataAccess) throws IOException {
            DiskNodeIOHandler ioHandler = readHeader(this, dataAccess);
            setIOHandler(ioHandler);
        }

        @Override
        public IDataItem put(IDiskTreeKey key, IDataItem value) {
            throw new UnsupportedOperationException("Tree not modifiable");
        }

        @Override
        public int size() {
            return getDiskItemCount();
        }

        @Override
        public void putAll(Map m) {
            throw new UnsupportedOperationException("Tree not modifiable");
        }

        /**
         * A cache is created only for a positive count, and get checks cachedItemCount before it
         * touches m_cache.
         */
        @Override
        public void setCachedItemCount(int c) {
            cachedItemCount = c;
            if (c > 0) {
                m_cache = new Cache<IDiskTreeKey, IDataItem>(c);
            }
        }

        @Override
        public void commit() throws IOException {
        }

        @Override
        protected IOUtil.IO_MODE getMode() {
            return IOUtil.IO_MODE.READ_ONLY;
        }

        @Override
        public void clear() {
            throw new UnsupportedOperationException();
        }

        @Override
        public IDataItem get(Object key) {
            IDataItem value = null;
            // A miss falls through to the tree lookup, and the result is then stored in the cache.
            if (cachedItemCount > 0) {
                value = m_cache.get(key);
                if (value == null) {
                    value = super.get(key);
                    m_cache.put((IDiskTreeKey) key, value);
                }
            } else {
                value = super.get(key);
            }
            return value;
        }
    }

    /**
     * Writable tree used by create. Up to m_cachedWriteItems entries are held in a TreeMap and
     * then put into the tree in key order.
     */
    private static class ModifiableDiskBTree<K, V> extends DiskBTree<IDiskTreeKey, IDataItem> {
        Map<IDiskTreeKey, IDataItem> m_cachedItems;

        /**
         * Zero turns off buffering, and then put goes straight into the tree.
         */
        int m_cachedWriteItems;

        /**
         * Turned false by a successful commit. After that, put throws and getMode reports
         * READ_ONLY.
         */
        boolean m_candUpdate;

        ModifiableDiskBTree(IDiskTreeKey keyType, IDataItem valueType) {
            setKeyValueTypes(keyType, valueType);
            m_cachedItems = new TreeMap<IDiskTreeKey, IDataItem>();
            m_cachedWriteItems = 0;
            m_candUpdate = true;
        }

        @Override
        public IDataItem get(Object key) {
            IDataItem value = null;

            // The buffer is checked first. Only a miss goes to the tree, and the bloom filter can
            // skip that lookup.
            if (m_cachedWriteItems > 0) {
                value = m_cachedItems.get(key);
            }
            if (value == null && mayExist(key, false)) {
                value = super.get(key);
            }
            return value;
        }

        @Override
        public IDataItem put(IDiskTreeKey key, IDataItem value) {
            if (!m_candUpdate) {
                throw new IllegalStateException("Already commited, cannot update");
            }
            try {
                if (m_cachedWriteItems > 0) {
                    // A full buffer is written to the tree before the new item is added. A limit
                    // of 3 means the fourth put flushes the three buffered items and then buffers
                    // itself.
                    if (m_cachedItems.size() == m_cachedWriteItems) {
                        try {
                            writeCachedItems();
                        } catch (Exception e) {
                            throw new DiskTreeWriteException(e);
                        }
                    }
                    return m_cachedItems.put(key, value);
                } else {
                    IDataItem oldValue;
                    oldValue = privatePut(key, value);
                    IDiskNode<IDiskTreeKey> root = (IDiskNode) getRootNode();
                    return oldValue;
                }
            } catch (IOException e) {
                throw new InternalBTreeException(e);
            }

        }

        /**
         * Puts the item into the tree; the duplicate check is skipped when the bloom filter rules the key out.
         */
        private IDataItem privatePut(IDiskTreeKey key, IDataItem value) throws IOException {
            IDataItem v = null;
            // Records the key's hash in the filter. A key not seen before is inserted without the
            // duplicate search.
            if (mayExist(key, true)) {
                v = super.put(key, value);
            } else {
                super.put_NoDuplicateCheck(key, value);
            }
            return v;
        }

        /**
         * Writes all cached items to the tree and clears the cache.
         */
        private void writeCachedItems() throws Exception {
            // The buffer is cleared before the changed nodes are written, so a failure inside
            // writeUpdatedTreeNodes does not replay these items.
            if (m_cachedWriteItems > 0 && !m_cachedItems.isEmpty()) {
                for (Map.Entry<IDiskTreeKey, IDataItem> en : m_cachedItems.entrySet()) {
                    privatePut(en.getKey(), en.getValue());
                }
                m_cachedItems.clear();
                writeUpdatedTreeNodes();
            }

        }

        private void writeUpdatedTreeNodes() throws Exception {
            IDiskNode<IDiskTreeKey> root = (IDiskNode) getRootNode();
            if (root != null) {
                getIODiskNodeIOHandler(this).writeNodeUpdates(root);
            }
        }

        private DiskNodeIOHandler getIODiskNodeIOHandler(DiskBTree diskBTree) {
            return diskBTree.getIODiskNodeIOHandler();
        }

        @Override
        public int size() {
            // Adds the buffered keys that are not yet in the tree. For example, 5 stored items
            // plus a buffer holding one stored key and one new key gives 6. Each buffered key
            // costs a containsKey lookup.
            int size = super.size();
            if (m_cachedItems != null) {
                for (IDiskTreeKey k : m_cachedItems.keySet()) {
                    if (!super.containsKey(k)) {
                        size++;
                    }
                }
            }
            return size;
        }

        @Override
        public void setCachedItemCount(int c) {
            m_cachedWriteItems = c;
        }

        /**
         * Order: buffered items, then changed nodes, then the root, then the header at offset 0,
         * then flush. Any failure is wrapped in an IOException and leaves the tree writable.
         */
        @Override
        public void commit() throws IOException {

            try {
                writeCachedItems();
                writeUpdatedTreeNodes();
                if (size() > 0) {
                    IDiskNode<IDiskTreeKey> root = (IDiskNode) getRootNode();
                    DiskNodeIOHandler handler = getIOHandler();
                    handler.write(root);
                    // write header
                    ICGGEDataStream dataAccess = handler.getDataAccess();
                    // Overwrites the placeholder that create wrote, this time with the real count
                    // and root offset.
                    dataAccess.seek(0);
                    dataAccess.writeInt(getOrder());
                    dataAccess.writeInt(size());
                    dataAccess.writeBoolean(true);
                    dataAccess.writeLong(root.getOffset());
                    handler.flush();
                    logger.debug("Node fetch count:" + DiskNodeIOHandler.m_diskFetches);
                    logger.debug("Node write count:" + DiskNodeIOHandler.m_nodesWritten);
                }

            } catch (Exception e) {
                throw new IOException(e);
            }
            // Reached only after every step above has succeeded.
            m_candUpdate = false;
        }

        @Override
        protected IOUtil.IO_MODE getMode() {
            return m_candUpdate ? IOUtil.IO_MODE.READ_WRITE : IOUtil.IO_MODE.READ_ONLY;
        }

        @Override
        public void clear() {
            super.clear();
            m_cachedItems.clear();
        }

        /**
         * Writes the buffer into the tree first, so the returned entries include the buffered
         * items.
         */
        @Override
        public Set<Map.Entry<IDiskTreeKey, IDataItem>> entrySet() {
            try {
                writeCachedItems();
            } catch (Exception e) {
                throw new InternalBTreeException(e);
            }
            return super.entrySet();
        }

    }

    /**
     * Compares only the leaf/internal kind, the size and the keys in order. Values and child links
     * are not compared.
     */
    private static boolean compareNodes(IDiskNode<IDiskTreeKey> node1, BTreeNode<IDiskTreeKey> node2) {
        if (node1.isLeafNode() != node2.isLeafNode()) {
            return false;
        }
        if (node1.size() != node2.size()) {
            return false;
        }
        int s = node1.size();
        for (int i = 0; i < s; i++) {
            if (!node1.getKey(i).equals(node2.getKey(i))) {
                return false;
            }
        }
        return true;
    }

    private DiskNodeIOHandler getIODiskNodeIOHandler() {
        return m_ioHandler;
    }

    public static int m_diskFetches = 0;

    /**
     * Looks in the node cache first. On a miss, it reads the node through the handler, counts the
     * fetch, stamps the node with its offset and caches it. Read failures are wrapped in
     * InternalBTreeException.
     */
    protected Object getNodeAt(Long offset) throws IOException {
        IDiskNode<IDiskTreeKey> item = null;
        if (item == null) {
            item = getFromCache(offset);
        }
        if (item == null) {
            m_diskFetches++;
            try {
                item = getIODiskNodeIOHandler().getNodeAt(offset);
            } catch (Exception e) {
                throw new InternalBTreeException(e);
            }
            item.setOffset(offset);
            putInCache(offset, item);
        }
        return item;
    }

    /**
     * Returns this same tree with its generic types recast. No copy is made.
     */
    public <K extends IDiskTreeKey, V extends IDataItem> Map<K, V> getMap(){
        return (Map)this;
    }

}
