/*
 * Builds a Huffman code from symbol counts and uses it to encode and decode. create makes one leaf
 * per entry, and createTree repeatedly merges the two lowest-priority nodes into one root. The
 * constructor then collects the leaves sorted by symbol. convertTreeValuesToEncodedSymbol replaces
 * each leaf's raw symbol with an EncodedSymbol holding its root-to-leaf bits (left 0, right 1).
 * encodeSymbol binary-searches the sorted leaves, while getNextSymbol walks from the root
 * following input bits.
 */
package com.zalberio.mapmarker.cgge.utils.compress;

import com.zalberio.mapmarker.cgge.utils.BitArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * Huffman coding compression
 */
class CompTree
{
	private CompTreeNode m_root;
    List<CompTreeNode> m_leafNodes;
    
    /**
     * Used both on raw symbols while sorting and during lookups after conversion, where
     * EncodedSymbol.compareTo still compares by raw symbol, so the sorted order stays valid.
     */
    private static final Comparator<CompTreeNode> m_symbolComparator = new Comparator<CompTreeNode>() {
		public int compare(CompTreeNode o1, CompTreeNode o2) {
			return ((Comparable<Object>)o1.getSymbol()).compareTo(o2.getSymbol());
		}
	};
    
    private CompTree(CompTreeNode root)
    {
    	m_root = root;
    	m_leafNodes = new ArrayList<CompTreeNode>();
    	setLeafNodes(m_root, m_leafNodes);
    	// Sorting by symbol lets findNodeWithSymbol binary-search; all symbols must be mutually
    	// Comparable.
    	Collections.sort(m_leafNodes, m_symbolComparator);
    }
    
    private void setLeafNodes(CompTreeNode node, List<CompTreeNode> leafNodes)
    {
    	if ( node.isLeaf()) {
    		leafNodes.add(node);
    	}else{
    		setLeafNodes(node.getLeftChild(), leafNodes);
    		setLeafNodes(node.getRightChild(), leafNodes);
    	}
    }
    
    /**
     * Builds the tree from a map of symbol frequencies.
     */
    static public<K extends Comparable<K>> CompTree create(Map<K, Number> symbolMap)
	{
    	if ( symbolMap == null || symbolMap.isEmpty()) {
    		throw new IllegalArgumentException("Null or empty map");
    	}
    	// CompTreeNode's natural order makes poll return the lowest count first.
    	PriorityQueue<CompTreeNode> priorityQ = new PriorityQueue<CompTreeNode>(symbolMap.size());
    	Iterator<Map.Entry<K, Number>> it = symbolMap.entrySet().iterator();
    	while((it.hasNext())) {
    		Map.Entry<K, Number> en = it.next();
    		CompTreeNode leafNode = new CompTreeNode(en.getKey(), en.getValue().intValue());
    		priorityQ.add(leafNode);
    	}
    	CompTree compTree = createTree(priorityQ);
    	it = symbolMap.entrySet().iterator();
    	compTree.convertTreeValuesToEncodedSymbol();
    	return compTree;
	}
    
    private static CompTree createTree(PriorityQueue<CompTreeNode> priorityQ)
    {
    	CompTreeNode leftChild, rightChild, parentNode;
    	// Example with counts a=5, b=2, c=1: c and b merge into a node of 3, then that node (left)
    	// and a (right) form the root of 8, giving a=1, c=00, b=01.
    	while ( priorityQ.size()>1) {
    		leftChild = priorityQ.poll();
    		rightChild = priorityQ.poll();
    		parentNode = new CompTreeNode(leftChild, rightChild);
    		priorityQ.add(parentNode);
    	}
    	// With a single symbol it is paired with a twin leaf of the same symbol, so its code has
    	// one bit and the root is never itself a leaf.
    	if ( priorityQ.peek().isLeaf()) {
    		CompTreeNode only = priorityQ.poll();
    		priorityQ.add(new CompTreeNode(new CompTreeNode(only.getSymbol(), 0), only));
    	}
    	CompTreeNode root = priorityQ.peek();
    	return new CompTree(root);
    }
    
    private void convertTreeValuesToEncodedSymbol()
    {
    	for(CompTreeNode leafNode:m_leafNodes) {
    		leafNode.setSymbol(getEncodedSymbolForNode(leafNode));
    	}
    }
    
    private EncodedSymbol getEncodedSymbolForNode(CompTreeNode node)
    {
    	BitArray bits = new BitArray();
    	CompTreeNode parent, treeNode=node;
    	parent = treeNode.getParent();
    	while ( parent!=null ) {
    		// Bits are gathered leaf-to-root, true when the node is its parent's right child;
    		// reversing puts them in the root-to-leaf order that getNextSymbol reads.
    		bits.append(parent.getRightChild()==treeNode);
    		treeNode = parent;
    		parent = treeNode.getParent();
    	}
    	bits = reverse(bits);
    	return new EncodedSymbol(node.getSymbol(), bits);
    }
    
    /**
     * Reads from startNdx until a leaf is reached; if the array ends at an internal node, the
     * remaining bits form no whole code and NotFoundException is thrown.
     */
    protected EncodedSymbol getNextSymbol(BitArray bitArray, int startNdx)
    {
    	CompTreeNode node = m_root;
    	int checkNdx = startNdx;
    	int lastNdx = bitArray.size();
    	while ( !node.isLeaf() && checkNdx < lastNdx) {
    		node = bitArray.isSet(checkNdx++) ? node.getRightChild():node.getLeftChild();
    	}
    	if (!node.isLeaf()) {
    		throw new NotFoundException();
    	}
    	return (EncodedSymbol)node.getSymbol();
    }
    
    /**
     * Same walk as the indexed version, taking the right child on a set bit and the left
     * otherwise, drawing bits from the iterator.
     */
    protected EncodedSymbol getNextSymbol(BitArray.BitIterator bitIt)
    {
    	CompTreeNode node = m_root;
    	while ( !node.isLeaf() && bitIt.hasNext()) {
    		node = bitIt.isNextSet() ? node.getRightChild():node.getLeftChild();
    	}
    	if (!node.isLeaf()) {
    		throw new NotFoundException();
    	}
    	return (EncodedSymbol)node.getSymbol();
    }
    
    /**
     * Throws NotFoundException for a symbol that had no entry in the frequency map.
     */
    protected EncodedSymbol encodeSymbol(Object symbol)
    {
    	CompTreeNode node = findNodeWithSymbol(symbol);
    	if ( node==null) {
    		throw new NotFoundException();
    	}
    	return (EncodedSymbol)node.getSymbol();
    }
    
    /**
     * Bit i of the result is bit s-1-i of the input; e.g. 0,1 becomes 1,0.
     */
    private BitArray reverse(BitArray bits)
    {
    	int s = bits.size();
    	BitArray reversedBits = new BitArray(s);
    	for(int i=0; i<s; ++i) {
    		if ( bits.isSet(s-i-1) ) {
    			reversedBits.setBit(i);
    		}
    	}
    	return reversedBits;
    }
    
    private CompTreeNode findNodeWithSymbol(Object symbol)
    {
    	// The probe only carries the raw symbol for comparison. Stored leaves hold EncodedSymbol
    	// values, whose compareTo accepts a raw symbol.
    	CompTreeNode searchNode = new CompTreeNode(symbol, 0);
    	int ndx = Collections.binarySearch(m_leafNodes, searchNode, m_symbolComparator);
    	return ndx>-1 ? m_leafNodes.get(ndx):null;
    }
    
    /**
     * Pairs a raw symbol with its code bits; compareTo accepts either another EncodedSymbol or a
     * raw symbol.
     */
    protected class EncodedSymbol implements Comparable<Object>
    {
    	private Object m_symbol;
    	private BitArray m_encodedBites;
    	
    	private EncodedSymbol(Object symbol, BitArray bites)
    	{
    		m_symbol = symbol;
    		m_encodedBites = bites;
    	}
    	
    	Object getSymbol()
    	{
    		return m_symbol;
    	}
    	
    	BitArray getEncodedBytes()
    	{
    		return m_encodedBites;
    	}
    	
    	public int compareTo(Object o)
    	{
    		if ( o instanceof EncodedSymbol) {
    			return ((Comparable<Object>)m_symbol).compareTo(((EncodedSymbol)o).getSymbol());
    		}else{
    			return ((Comparable<Object>)m_symbol).compareTo(o);
    		}
    	}
    }
}
