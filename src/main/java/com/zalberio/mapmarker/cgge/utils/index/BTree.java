/*
 * Implements a sorted Map as a B-tree whose leaves hold the keys and values, while internal nodes
 * store child nodes in their values slots. put first searches the leaf for the key and replaces
 * the value in place; new keys go through put_NoDuplicateCheck, which adds a new internal root
 * whenever the root splits. Each leaf keeps a link to the next leaf in the slot after its last
 * value. The entry iterator starts at the leftmost leaf and follows these links, and the key and
 * value views wrap that iterator. Keys are ordered by a comparator that casts them to Comparable,
 * and removal is unsupported.
 */
package com.zalberio.mapmarker.cgge.utils.index;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public class BTree<K, V> implements Map<K, V>
{
    /**
     * Nodes allocate order + 1 key and value slots, so a node can briefly hold one extra entry
     * before it splits.
     */
    public static final int DEFAULT_BUCKET_SIZE = 100;

    /**
     * Null until the first put and again after clear; otherwise either a leaf or an internal node.
     */
    private BTreeNode<K> m_rootNode;
    private int m_order;
    /**
     * Counts distinct keys: it grows only when a new key is inserted, not when a value is
     * replaced.
     */
    private int m_size;

    /**
     * Created lazily by getComparator.
     */
    private Comparator<K> m_comparator;

    /**
     * Construct BTree with default order @see {@code DEFAULT_BUCKET_SIZE}
     */
    public BTree() { this(DEFAULT_BUCKET_SIZE); }

    /**
     * Construct BTree with specified order
     */
    public BTree(int order) { m_order = order; }

    /** @see Map#put(Object, Object) */
    @Override
    @SuppressWarnings("unchecked")
    public V put(K key, V value) {
        // Null only when the tree has no root yet.
        BTreeLeafNode<K> node = findLeafNode(key);
        if (node != null){
            int ndx = node.indexOf(key);
            // binarySearch gives a non-negative index only for a key that is present.
            if (ndx > -1) {
                // Replacing leaves m_size unchanged and returns the previous value.
                return (V) node.replaceValue(ndx, value);
            }
        }

        // key does not exist
        put_NoDuplicateCheck(key, value);
        // No previous mapping, so null is returned as Map.put requires.
        return null;
    }

    /**
     * Inserts a new item at the specified location and splits to create new nodes as necessary
     * for the item to be inserted
     */
    protected void put_NoDuplicateCheck(K key, V value){
        BTreeNode<K> rootNode = getRootNode();

        // if no root node, create root node
        if (rootNode == null) {
            rootNode = getNewLeafNodeInstance();
            setRootNode(rootNode);
        }

        // A non-null result is the new right sibling from splitting a full root; node add throws
        // BTreeDuplicateKeyException on an existing key, which is why put checks first.
        BTreeNode<K> newNode = rootNode.add(key, value);

        if (newNode != null) {
            // means the rootNode was split and created newNode
            BTreeInternalNode<K> newRoot = getNewInternalNodeInstance();
            // The new root separates the two halves by the right node's first key. For example,
            // with order 4, a root leaf holding a,b,c,d that receives e splits at ceil(5/2)=3 into
            // a,b,c and d,e, giving the new root key d.
            newRoot.add(newNode.floorKey(), rootNode);
            // Old root becomes left child slot 0 and the new node right child slot 1.
            newRoot.setRightChild(0, newNode);
            setRootNode(newRoot);
        }

        // Skipped when add throws, so the count stays in step with stored keys.
        ++m_size;
    }

    protected BTreeLeafNode<K> getNewLeafNodeInstance() { return new BTreeLeafNode<K>(this); }

    protected BTreeInternalNode<K> getNewInternalNodeInstance() { return new BTreeInternalNode<K>(this); }

    /**
     * @return The number of keys (and values) in the BTree instance
     */
    public int size() { return m_size; }

    /** @see Map#get(Object) */
    @SuppressWarnings("unchecked")
    public V get(Object key) {
        K k = (K) key;
        BTreeNode<K> node = findLeafNode(k);
        // An absent key and a key mapped to null both yield null here.
        return node == null?  null : (V) node.findValue(k);
    }

    @SuppressWarnings("unchecked")
    private BTreeLeafNode<K> findLeafNode(K key){
        IBTreeNode<K> root = getRootNode();
        if (root != null) {
            // Only internal roots need a descent; a leaf root is itself the target leaf.
            if (root instanceof BTreeInternalNode) {
                return (BTreeLeafNode<K>) ((BTreeInternalNode<K>) root).findLeafNode(key);
            } else {
                return (BTreeLeafNode<K>) root;
            }
        }
        return null;
    }

    protected void setRootNode(BTreeNode<K> root) { m_rootNode = root; }

    protected BTreeNode<K> getRootNode() { return m_rootNode; }

    protected Comparator<? super K> getComparator() {
         if (m_comparator == null) {
             m_comparator = new Comparator<K>(){
                 @Override
                 public int compare(K o1, K o2) {
                     // Keys that are not Comparable, or a null first key, fail here with an
                     // exception.
                     @SuppressWarnings("unchecked") Comparable<? super K> c1 = (Comparable<? super K>)o1;
                     return c1.compareTo(o2);
                 }
             };
        }
        return m_comparator;
    }

    /**
     * @return The order of this BTree, ie. the maximum number of entries per node
     */
    protected int getOrder() { return m_order; }

    /**
     * @see Map#isEmpty()
     */
    @Override
    public boolean isEmpty() { return this.m_size == 0; }

    /**
     * @see Map#containsKey(Object)
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean containsKey(Object key) {
        K k = (K) key;
        BTreeNode<K> node = findLeafNode(k);
        if (node != null) {
            return node.indexOf(k) > -1;
        }
        return false;
    }

    /**
     * Determines whether the map contains the specified value.
     * Values check is linear. ie. Compares each successive value for equality
     */
    @Override
    public boolean containsValue(Object value) {
        if (size() > 0) {
            EntrySet entrySet = new EntrySet(this);
            for (Iterator<Entry<K, V>> it = entrySet.iterator(); it.hasNext();) {
                // Linear scan over every entry in key order using the null-safe valueEquals.
                if (valueEquals(it.next().getValue(), value)) {
                    return true;
                }
            }
        }

        return false;
    }

    protected static boolean valueEquals(Object value1, Object value2) {
        // Identity covers two nulls and the same instance before equals is called.
        if (value1 == value2) {
            return true;
        } else if (value1 == null || value2 == null) {
            return false;
        }
        return value1.equals(value2);
    }

    /**
     * @see Map#remove(Object)
     */
    @Override
    public V remove(Object key) {
        // Nodes have no deletion logic, so removal is rejected outright.
        throw new  UnsupportedOperationException();
    }

    /** @see Map#putAll(Map) */
    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
        if (!m.isEmpty()) {
            for (Iterator<? extends Entry<? extends K, ? extends V>> it = m.entrySet().iterator(); it.hasNext();) {
                Entry<? extends K, ? extends V> en = it.next();
                // Routing through put replaces existing keys instead of triggering the
                // duplicate-key exception.
                put(en.getKey(), en.getValue());
            }
        }
    }

    /**
     * @see Map#clear()
     */
    @Override
    public void clear() {
        // Dropping the root releases every node; the next put builds a fresh leaf root.
        setRootNode(null);
        m_size = 0;
    }

    /** @see Map#keySet() */
    @Override
    public Set<K> keySet() { return new KeySet(this); }

    /** @see Map#values() */
    @Override
    public Collection<V> values() { return new Values(this); }

    /** @see Map#entrySet() */
    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return new EntrySet(this);
    }

    /**
     * The entry iterator and size are captured once when the set is created; every iterator() call
     * wraps that same entry iterator.
     */
    class KeySet extends AbstractSet<K> {

        final Iterator<Entry<K, V>> m_entrySetIt;
        final int m_size;

        KeySet(BTree<K, V> tree) {
            // entrySet() resolves to the enclosing tree, not to the tree parameter.
            m_entrySetIt = entrySet().iterator();
            m_size = tree.size();
        }

        @Override
        public Iterator<K> iterator() {
            return new Iterator<K>(){
                @Override
                public boolean hasNext() { return m_entrySetIt.hasNext(); }

                @Override
                public K next() { return m_entrySetIt.next().getKey(); }

                @Override
                public void remove() { throw new  UnsupportedOperationException(); }
            };
        }

        @Override
        public int size() { return m_size; }

    }

    /**
     * Same capture-once design as KeySet, exposing values in key order.
     */
    class Values extends AbstractCollection<V> {

        final Iterator<Entry<K, V>> m_entrySetIt;
        final int m_size;

        Values(BTree<K, V> tree) {
            m_entrySetIt = entrySet().iterator();
            m_size = tree.size();
        }

        @Override
        public Iterator<V> iterator() {
            return new Iterator<V>(){
                @Override
                public boolean hasNext() { return m_entrySetIt.hasNext(); }

                @Override
                public V next() { return m_entrySetIt.next().getValue(); }

                @Override
                public void remove() { throw new  UnsupportedOperationException(); }
            };
        }

        @Override
        public int size() { return m_size; }

    }

    /**
     * Iteration reads the leaf chain of the enclosing tree; m_tree serves only size().
     */
    class EntrySet extends AbstractSet<Entry<K, V>> {

        final BTree<K, V> m_tree;

        EntrySet(BTree<K, V> tree) {
            m_tree = tree;
        }

        @SuppressWarnings("synthetic-access")
        @Override
        public Iterator<Entry<K, V>> iterator() {
            return new Iterator<Entry<K, V>>(){

                // Null for an empty tree, so the first nextItem call finds nothing and hasNext is
                // false at once.
                BTreeLeafNode<K> m_curNode = findLeftMostLeafNode();
                Iterator<BTreeNodeEntry<K, V>> m_curIterator = null;
                Entry<K, V> m_nextItem;

                {
                    // Prefetching one entry lets hasNext test only m_nextItem, with null marking
                    // the end.
                    m_nextItem = nextItem();
                }

                private Iterator<BTreeNodeEntry<K, V>> nextIterator() {
                    if (m_curNode != null) {
                        BTreeLeafNode<K> curNode = m_curNode;
                        // Advances along the leaf link before handing out the current leaf's
                        // entries.
                        m_curNode = m_curNode.getNextNode();
                        return curNode.iterator();
                    }
                    return null; // no more leaf nodes
                }

                @Override
                public boolean hasNext() {
                    return m_nextItem != null;
                }

                @Override
                public Entry<K, V> next() {
                    if (m_nextItem ==  null) {
                        throw new NoSuchElementException();
                    }
                    Entry<K, V> current = m_nextItem;
                    m_nextItem = nextItem();
                    return current;
                }

                private Entry<K, V> nextItem() {
                    @SuppressWarnings("unchecked") Entry<K, V> nextItem = null;
                    if (m_curIterator != null && m_curIterator.hasNext()) {
                        nextItem = m_curIterator.next();
                    } else {
                        // The current leaf is exhausted, so the walk moves to the next leaf and
                        // retries; the recursion goes one level deeper per leaf crossed.
                        m_curIterator = nextIterator();
                        if (m_curIterator != null) {
                            return nextItem();
                        }
                    }
                    return nextItem;
                }

                @Override
                public void remove() {
                    throw new  UnsupportedOperationException();
                }
            };
        }

        @Override
        public int size() { return m_tree.size(); }
    }

    @SuppressWarnings("unchecked")
    private BTreeLeafNode<K> findLeftMostLeafNode(){
        BTreeNode<K> leftMostNode = null;
        if (size() > 0) {
            // Follows left child 0 at each level until it reaches a leaf; this is skipped when
            // size is 0, so the method returns null.
            for (leftMostNode = getRootNode(); !(leftMostNode.isLeafNode());) {
                leftMostNode = (BTreeNode<K>) ((BTreeInternalNode<K>) leftMostNode).getLeftChild(0);
            }
        }
        return (BTreeLeafNode<K>) leftMostNode;
    }

    /**
     * Used when a node splits, so that the new sibling is the same kind as the node being split.
     */
    public BTreeNode<K> getNewNodeInstance(boolean leafNode) {
        if (leafNode) {
            return getNewLeafNodeInstance();
        }
        return getNewInternalNodeInstance();
    }
}
