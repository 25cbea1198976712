package com.zalberio.mapmarker.autosuggest.utils.radixtree;

import com.zalberio.mapmarker.autosuggest.utils.IteratorUtils;
import com.zalberio.mapmarker.autosuggest.utils.ReadOnlyIterator;

import java.util.NoSuchElementException;

/**
 * 
 * TreeWalker
 * enables walking a tree
 *
 */
class TreeWalker<V> {

	private final NextNodePointer<V> m_nextNodePointer;

	private TreeWalker(NextNodePointer<V> nextNodePointer) {
		super();
		m_nextNodePointer = nextNodePointer;
	}

	static <V> TreeWalker<V> getTreeWalkerInstance(char[] targetChars, TreeTransition<V> from,
			NodeFilter<V> filter) {
		INodeValueFilter<V> nodeValueFilter = null;
		INodeKeyFilter nodeKeyFilter = null;

		if (null != filter) {
			nodeValueFilter = filter.getValueFilter();
			nodeKeyFilter = filter.getKeyFilter();
		}

		return new TreeWalker<>(new NextNodePointer<>(targetChars, 
			TreeWalkingFilter.<V>getTreeWalkingFilter(targetChars, nodeKeyFilter), 
			from, nodeValueFilter));
	}

	static <V> TreeWalker<V> getPrefixTreeWalkerInstance(char[] targetChars,
			TreeTransition<V> from, NodeFilter<V> filter) {
		INodeValueFilter<V> nodeValueFilter = null;
		INodeKeyFilter nodeKeyFilter = null;

		if (null != filter) {
			nodeValueFilter = filter.getValueFilter();
			nodeKeyFilter = filter.getKeyFilter();
		}

		/**
		 * 
		 * If there is a node key filter AND a value filter, prefix nodes match 
		 * if the prefix node has a matching value OR any of it's descendants 
		 * have a matching value.
		 *  
		 * If there is only a value filter, then only prefix nodes 
		 * that match are those nodes that have a value
		 *  
		 */
		if (null == nodeKeyFilter) {
			return getExactTreeWalkerInstance(targetChars, from, filter);
		} 
		
		return new TreeWalker<>(
				new NextNodePointer<>(targetChars, 
				TreeWalkingFilter.<V>getPrefixTreeWalkingFilter(targetChars, nodeKeyFilter), 
				from, nodeValueFilter));
	}

	/**
	 * 
	 * Get a TreeWalker instance that traverses only the direct / exact
	 * eq() key most nodes
	 * 
	 * @param targetChars
	 * @param from
	 * @param filter
	 * 
	 * 
	 * 
	 * @return TreeWalker
	 */
	static <V> TreeWalker<V> getExactTreeWalkerInstance(
			char[] targetChars, TreeTransition<V> from, NodeFilter<V> filter) {
		INodeValueFilter<V> nodeValueFilter = null;
		INodeKeyFilter nodeKeyFilter = null;

		if (null != filter) {
			nodeValueFilter = filter.getValueFilter();
			nodeKeyFilter = filter.getKeyFilter();
		}
		return new TreeWalker<>(
				new ExactNextNodePointer<>(targetChars, 
				TreeWalkingFilter.<V>getPrefixTreeWalkingFilter(targetChars, nodeKeyFilter), 
				from, nodeValueFilter));
	}

	/**
	 * 
	 * @return Iterable&lt;TreeTransition&lt;V&gt;&gt;
	 * @see Iterable
	 */
	Iterable<TreeTransition<V>> traverse() {
		return traverse(false);
	}
	
	/**
	 * 
	 * @param includeFrom
	 * @return Iterable&lt;TreeTransition&lt;V&gt;&gt;
	 * @see Iterable
	 */
	Iterable<TreeTransition<V>> traverse(boolean includeFrom) {
		return IteratorUtils.iterable(new It(includeFrom));
	}

	private class It extends ReadOnlyIterator<TreeTransition<V>> {
		
		/**
		 * The next non-returned transition in the tree.
		 * When null, then there are no more transitions.
		 */
		TreeTransition<V> m_next;

		It(boolean includeFrom) {
			super();
			if (includeFrom) {
				m_next = m_nextNodePointer.getFrom();
			}
			else {
				// Without includeFrom, the first transition returned is the first accepted child
				// of from, or null when there is none.
				m_next = m_nextNodePointer.moveNext(m_nextNodePointer.getFrom());
			}
		}

		@Override
		public boolean hasNext() {
			return null != m_next;
		}

		@Override
		public TreeTransition<V> next() {
			/**
			 * if there is no next node
			 */
			if (null == m_next) {
				throw new NoSuchElementException();
			}
			/**
			 * m_next cannot be null
			 */
			TreeTransition<V> curr = m_next;
			// The next transition is computed before returning the current one, so hasNext stays
			// accurate.
			m_next = m_nextNodePointer.moveNext(curr);
			return curr;
		}
	}

	/**
	 * 
	 * NextNodePointer
	 * Simple class to get next non-filtered node, if any.
	 * 
	 * This class really is not generally necessary, but provides for a way to 
	 * introduce some flexibility for traversal that is atypical or 
	 * some degree.
	 * 
	 * For example, #getExactTreeWalkerInstance
	 *
	 */
	private static class NextNodePointer<V> {

		/**
		 * 
		 * preliminary filtering of nodes
		 * nodes can be filtered by key and / or value
		 * 
		 */
		private final INodeValueFilter<V> m_nodeValueFilter;
		private final ITreeWalkingFilter<V> m_filter;

		/**
		 * The transition that does not need to be traversed
		 */
		private final TreeTransition<V> m_from;
		private final char[] m_targetChars;

		NextNodePointer(char[] targetChars, ITreeWalkingFilter<V> filter,
				TreeTransition<V> from, INodeValueFilter<V> nodeValueFilter) {
			if (null == filter) {
				throw new NullPointerException("filter is null");
			}
			m_nodeValueFilter = nodeValueFilter;
			m_filter = filter;
			m_from = from;
			m_targetChars = targetChars;
		}

		/**
		 * 
		 * @param trans
		 * @return the transition following trans in depth-first order
		 *   (first accepted child if continuing from trans, else next sibling
		 *   of trans or of an ancestor), or null if none exist
		 */
		TreeTransition<V> moveNext(TreeTransition<V> trans) {
			TreeTransition<V> next = null;

			// Children are tried first, which gives depth-first order; a filter refusing to
			// continue makes the walk skip this whole subtree.
			if (m_filter.continueFrom(trans)) {
				next = getChildTransition(trans, 0);
				if (null != next) {
					return next;
				}
			}

			/**
			 * no more children in trans, step back to trans parent 
			 * (if exists) to find the next sibling transition
			 */
			while (null != trans) {

				/**
				 * if at root of subtree, return nothing 
				 */
				if (trans != m_from) {	
					/**
					 * has parent, get next sibling
					 */
					next = getSiblingTransition(trans);

					if (null != next) {
						break;
					}

					/**
					 * if we get here, there are no more next sibling transitions,
					 *  reset trans to the parent to find its next sibling
					 */
					@SuppressWarnings("unchecked")
					TreeTransition<V> t = (TreeTransition<V>)(trans.previous());
					trans = t;
				} 
				else {
					trans = null;
				}
			}

			return next;
		}

		/**
		 * 
		 * @param trans
		 * @return next sibling transition of trans, otherwise null in the case
		 * that there are no more next sibling transitions
		 *
		 */
		TreeTransition<V> getSiblingTransition(TreeTransition<V> trans) {
			/**
			 * get parent transition 
			 */
			@SuppressWarnings("unchecked")
			TreeTransition<V> parentTrans = (TreeTransition<V>)(trans.previous());

			/**
			 * if there is no parent transition, the tree transition is either a root, or a subtree root
			 */
			if (null == parentTrans) {
				return null;
			}

			// Children are scanned from the index after this one, so each sibling is visited at
			// most once and in index order.
			return getChildTransition(parentTrans, trans.getNodeNdx() + 1);	// get next sibling
		}

		TreeTransition<V> getChildTransition(TreeTransition<V> trans, int childNdx) {
			ITreeNode<V> node = trans.getNode();
			int childCount = node.getChildCount();

			// Rejected children are skipped rather than ending the scan, so later siblings can
			// still be accepted.
			for (int i = childNdx; i < childCount; i++) {
				char[] childKey = node.getChildKey(i);
				if (m_filter.acceptChildKey(trans, childKey)) {
					// return the first accepted child transition
					return new TreeTransition<>(trans, getChildNode(node, i), i);
				}
			}

			return null;
		}

		TreeTransition<V> getFrom() {
			return m_from;
		}

		ITreeWalkingFilter<V> getFilter() {
			return m_filter;
		}

		char[] getTargetChars() {
			return m_targetChars;
		}

		ITreeNode<V> getChildNode(ITreeNode<V> parent, int childNdx) {
			return parent.getChildNode(childNdx, m_nodeValueFilter);
		}

	}

	/**
	 * 
	 * Customing TreeTransition&lt;V&gt; pointer for exact key search
	 *
	 */
	private static class ExactNextNodePointer<V> extends NextNodePointer<V> {

		ExactNextNodePointer(char[] targetChars, ITreeWalkingFilter<V> filter,
				TreeTransition<V> from, INodeValueFilter<V> nodeValueFilter) {
			super(targetChars, filter, from, nodeValueFilter);
		}

		@Override
		TreeTransition<V> getSiblingTransition(TreeTransition<V> trans) {
			/**
			 * only want exact match for root key
			 */
			return null;
		}

		@Override
		TreeTransition<V> getChildTransition(TreeTransition<V> trans,
				int childNdx) {

			char[] targetChars = getTargetChars();

			// Once the walked key is as long as the target, no deeper node can still match
			// exactly.
			if (trans.getKeyLen() >= targetChars.length) {
				return null;	// will not match further
			}

			ITreeNode<V> node = trans.getNode();

			// The search starts at the first target character not yet covered by the walked key.
			ChildKeyAndIndex bestChildKeyAndNdx = getBestChildKey(node, targetChars, trans.getKeyLen());

			if (null == bestChildKeyAndNdx) {
				return null;
			}

			if (getFilter().acceptChildKey(trans, bestChildKeyAndNdx.m_key)) {
				return new TreeTransition<>(trans,
						getChildNode(node, bestChildKeyAndNdx.m_ndx), bestChildKeyAndNdx.m_ndx);
			}

			return null;
		}

		/**
		 * 
		 * @param node
		 * @param searchKey
		 * @param searchKeyStartNdx
		 * 
		 * @return The child key and index whose key has the longest start-match of {@code searchKey}
		 *  beginning at {@code searchKeyStartNdx}, or null if no child key starts with that character.
		 *  In the case that there is more than 1 longest start-match, it's possible 
		 *  that the selected longest start-match might be selected inconsistently.
		 */
		private final ChildKeyAndIndex getBestChildKey(ITreeNode<V> node, char[] searchKey, int searchKeyStartNdx) {
			int size = node.getChildCount();
			char[] bestChildKey = null;
			int bestChildNdx = -1;
			// The caller ensures searchKeyStartNdx is less than the search key length, so this
			// index is in range.
			char firstChar = searchKey[searchKeyStartNdx];

			if (size > 0) {
				int low = 0;
				int high = size - 1;

				while (low <= high) {
					// The binary search assumes children are sorted by their first character.
					int mid = (low + high) >> 1;
					char[] childKey = node.getChildKey(mid);

					// Only the first character decides which half to search; the full comparison
					// below refines the direction when it matches.
					int c = firstChar - childKey[0];
					if (0 == c) {
						// Any child sharing the first character is kept as a candidate even if the
						// later comparison moves the search on.
						bestChildNdx = mid;
						bestChildKey = childKey;
						c = RadixTreeUtils.compareChars(searchKey, childKey, searchKeyStartNdx);
					}
					if (c > 0) {
						low = mid + 1;
					}
					else if (c >= 0) {
						// A comparison of zero means this child is the best match, so the search
						// stops.
						break;
					}
					else {
						high = mid - 1;
					}
				}
			}

			if (null != bestChildKey) {
				return new ChildKeyAndIndex(bestChildNdx, bestChildKey);
			}

			return null;
		}

		private static class ChildKeyAndIndex {
			private final int m_ndx;
			private final char[] m_key;

			ChildKeyAndIndex(int ndx, char[] key) {
				m_ndx = ndx;
				m_key = key;
			}
		}
	}

}
