package com.zalberio.mapmarker.autosuggest.utils.radixtree;

import com.zalberio.mapmarker.autosuggest.utils.LinkedTailItem;

/**
 * 
 * TreeTransition
 *   class used in tree traversal
 *   this class represents moving from one node to another node in a tree
 *
 */
class TreeTransition<V> extends LinkedTailItem {

	static final int CHILD_NDX_UNKNOWN = -1;

	private ITreeNode<V> m_node;
	private final int m_nodeNdx;
	/**
	 * a given node in a radix tree does not contain all the characters of its own key
	 * instead, a node's full key includes the characters that are represented by the given node's parent node 
	 */
	private final String m_key;

	TreeTransition(TreeTransition<V> from, ITreeNode<V> node, int nodeNdx) {
		this(from, node, nodeNdx, buildFullKey(from, node.getKey()));
	}

	private TreeTransition(TreeTransition<V> from, ITreeNode<V> node, int nodeNdx, String key) {
		super(from);
		m_node = node;
		m_nodeNdx = nodeNdx;
		m_key = key;
	}

	ITreeNode<V> getNode() {
		return m_node;
	}

	int getNodeNdx() {
		return m_nodeNdx;
	}

	/**
	 * 
	 * @param nodeValueFilter
	 * @return true if node was refetched, else false
	 */
	boolean refetchNode(INodeValueFilter<V> nodeValueFilter) {
		boolean revised = false;

		// Transitions built with CHILD_NDX_UNKNOWN have no index into a parent and cannot be
		// refetched.
		if (CHILD_NDX_UNKNOWN != m_nodeNdx) {
			@SuppressWarnings("unchecked")
			TreeTransition<V> parentTrans = (TreeTransition<V>)previous();

			if (null != parentTrans){
				ITreeNode<V> parentNode = parentTrans.getNode();
				// The child is looked up again by its index so the value filter can supply a
				// different node; the stored full key is kept as it was.
				ITreeNode<V> refetchedNode = parentNode.getChildNode(m_nodeNdx, nodeValueFilter);

				m_node = refetchedNode;
				revised = true;
			}
		}

		return revised;
	}

	/**
	 * 
	 * 
	 * @param trans
	 * @param childKey
	 * @return String
	 * 
	 * retuns the full key of childKey in the context of trans
	 * some radix tree implementations only store a fragment of a full node key in the node
	 */
	static <V> String buildFullKey(TreeTransition<V> trans, char[] childKey) {
		// Example: a parent full key "ab" and child key "cd" give "abcd"; with no parent the child
		// key alone is the full key.
		StringBuilder sb = new StringBuilder();

		if (null != trans) {
			sb.append(trans.getKey());
		}

		sb.append(childKey);

		return sb.toString();
	}

	String getKey() {
		return m_key;
	}

	int getKeyLen() {
		return m_key.length();
	}

	int getParentKeyLen() {
		// Full key minus this node's own fragment gives where this node's characters start in the
		// target.
		return getKeyLen() - getNode().getKey().length;
	}

	char[] getNodeKey() {
		return m_node.getKey();
	}

	int getNodeKeyLen() {
		return getNode().getKey().length;
	}

	boolean hasNodeValue() {
		return getNode().hasValue();
	}

	@Override
	public String toString() {
		return m_key;
	}
}
