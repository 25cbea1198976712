/*
 * Wraps one tree transition reached by a search, together with its match statistics, and ranks
 * such results against each other. Factory methods pick between the base class, which can walk the
 * subtree under its node, and the nested single-node variant, which reports only its own node.
 * getChildResultIterator first may re-read the node with the value filter, then walks the subtree
 * and turns each accepted transition into a new result. Each such result inherits this result's
 * weight, target match length and full-input flag. compareTo orders results by full-input match,
 * weight, unmatched key characters, distance from the target length and finally key text.
 */
package com.zalberio.mapmarker.autosuggest.utils.radixtree;

import com.zalberio.mapmarker.autosuggest.utils.ReadOnlyIterator;

import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The result of a successful match
 */
public class NodeMatchResult<V> implements IMatchResult<V> {
    /**
     * Source of the node, its full key and its key length; fixed for the result's lifetime.
     */
    private final TreeTransition<V> m_transition;
    /**
     * How many characters of the transition's key were matched; unmatchedCharsLength and
     * isFullKeyMatch compare it with the key length.
     */
    private int m_matchedNodeKeyLen;
    private int m_weight = 0;
    private int m_targetMatchLen;
    /**
     * Filtered value that overrides the node's own value; null means getValue falls back to the
     * node.
     */
    private V m_value;
    private boolean m_inputFullyMatched = false;

    static <V> NodeMatchResult<V> getInstance(TreeTransition<V> trans) {
        return new NodeMatchResult<V>(trans, trans.getKeyLen());
    }

    static <V> NodeMatchResult<V> getInstance(TreeTransition<V> trans, int matchedKeyLen) {
        return new NodeMatchResult<V>(trans, matchedKeyLen);
    }

    /**
     * Passing true for noChildMatches yields a SingleNodeMatchResult, whose iterator returns at
     * most its own node instead of walking the subtree.
     */
    static <V> NodeMatchResult<V> getInstance(TreeTransition<V> trans, int matchedKeyLen, boolean noChildMatches) {
        if (noChildMatches) {
            return new SingleNodeMatchResult<V>(trans, matchedKeyLen);
        } else {
            return new NodeMatchResult<V>(trans, matchedKeyLen);
        }
    }

    static <V> NodeMatchResult<V> getInstance(TreeTransition<V> trans, boolean noChildMatches) {
        return getInstance(trans, trans.getKeyLen(), noChildMatches);
    }

    static <V> NodeMatchResult<V> getInstance(NodeMatchResult<V> copyFrom, boolean noChildMatches) {
        if (noChildMatches) {
            return new SingleNodeMatchResult<V>(copyFrom);
        } else {
            return new NodeMatchResult<V>(copyFrom);
        }
    }

    /**
     * Keeps the concrete type of the source, so copying a single-node result yields another
     * single-node result.
     */
    static <V> NodeMatchResult<V> getInstance(NodeMatchResult<V> copyFrom) {
        return getInstance(copyFrom, copyFrom instanceof SingleNodeMatchResult);
    }

    private NodeMatchResult(TreeTransition<V> trans, int matchedKeyLen) {
        m_transition = trans;
        m_matchedNodeKeyLen = matchedKeyLen;
    }

    /**
     * Copies the value override, weight, target length and full-input flag; the transition is
     * shared with the source, not duplicated.
     */
    private NodeMatchResult(NodeMatchResult<V> copy) {
        m_transition = copy.m_transition;
        m_matchedNodeKeyLen = copy.m_matchedNodeKeyLen;
        setValue(copy.getValue());
        setWeight(copy.getWeight());
        setTargetMatchLen(copy.getTargetMatchLen());
        setInputFullyMatched(copy.isFullInputMatch());
    }

    TreeTransition<V> getTranstition() {
        return m_transition;
    }
    
    void setTargetMatchLen(int targetMatchLen) {
        m_targetMatchLen = targetMatchLen;
    }

    @Override
    public int getTargetMatchLen() {
        return m_targetMatchLen;
    }

    void setInputFullyMatched(boolean b) {
        m_inputFullyMatched = b;
    }

    @Override
    public boolean isFullInputMatch() {
        return m_inputFullyMatched;
    }

    ITreeNode<V> getNode() {
        return m_transition.getNode();
    }

    int getFullMatchedPrefixLength() {
        return m_matchedNodeKeyLen;
    }

    void setWeight(int weight) {
        m_weight = weight;
    }

    @Override
    public int getWeight() {
        return m_weight;
    }

    int unmatchedCharsLength() {
        return m_transition.getKeyLen() - m_matchedNodeKeyLen;
    }

    boolean isFullKeyMatch() {
        return m_transition.getKeyLen() == m_matchedNodeKeyLen;
    }

    /**
     * When no override is set this reads the node, so a node refetched by adjustTransition
     * supplies its new value.
     */
    @Override
    public V getValue() {
        return m_value == null ? getNode().getValue() : m_value;
    }

    protected void setValue(V v) {
        m_value = v;
    }

    /**
     * Nodes without a value are never results. With a key filter, intermediate checks use
     * acceptIntermediateKey and the rest use acceptKey; a null filter or key filter accepts any
     * valued node.
     */
    private boolean acceptResult(TreeTransition<V> trans, NodeFilter<V> filter, boolean intermediate) {
        if (!trans.getNode().hasValue()) {
            return false;
        }
        INodeKeyFilter keyFilter = filter == null ? null : filter.getKeyFilter();
        if (keyFilter != null) {
            if (intermediate) {
                if (!keyFilter.acceptIntermediateKey(trans.getKey())) {
                    return false;
                }
            } else {
                if (!keyFilter.acceptKey(trans.getKey())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns null when the node lacks a value, the key filter rejects it or the value filter
     * returns null. Otherwise the child result matches its whole key and copies this parent's
     * statistics.
     */
    private NodeMatchResult<V> makeNodeMatchResult(TreeTransition<V> trans, NodeFilter<V> filter, boolean isIntermediate) {
        if (trans.hasNodeValue() && acceptResult(trans, filter, isIntermediate)) {
            V value = filterValues(trans, filter);
            if (value != null) {
                NodeMatchResult<V> nodeMatchResult = getInstance(trans);
                nodeMatchResult.setWeight(getWeight());
                nodeMatchResult.setTargetMatchLen(getTargetMatchLen());
                nodeMatchResult.setInputFullyMatched(isFullInputMatch());
                nodeMatchResult.setValue(value);
                return nodeMatchResult;
            }
        }
        return null;
    }

    boolean hasChildMatches() {
        return getNode().hasChildren();
    }

    /**
     * The value filter may return the value as is, an adjusted copy or null; null drops the node
     * from the results.
     */
    private V filterValues(TreeTransition<V> trans, NodeFilter<V> filter) {
        ITreeNode<V> node = trans.getNode();
        V value = null;
        if (node.hasValue()) {
            value = node.getValue();
            INodeValueFilter<V> valueFilter = filter == null ? null : filter.getValueFilter();
            if (valueFilter != null) {
                value = valueFilter.filter(value);
            }
        }
        return value;
    }

    /**
     * Only acts when a value filter is present and the node's value implements
     * IFilterableNodeValue but reports it was not fully read. In that case the node is read again
     * through the filter, so later value checks see complete data.
     */
    private void adjustTransition(TreeTransition<V> trans, NodeFilter<V> nodeFilter) {
        if (nodeFilter != null) {
            INodeValueFilter<V> nodeValueFilter = nodeFilter.getValueFilter();
            if (nodeValueFilter != null && m_transition.hasNodeValue()) {
                V v = m_transition.getNode().getValue();
                if (v instanceof IFilterableNodeValue && !((IFilterableNodeValue) v).isFullyRead()) {
                    m_transition.refetchNode(nodeFilter.getValueFilter());
                }
            }
        }
    }

    /**
     * Each call builds a fresh walker from this transition with an empty starting key, so two
     * iterators do not share state.
     */
    public Iterator<NodeMatchResult<V>> getChildResultIterator(final NodeFilter<V> nodeFilter) {
        adjustTransition(m_transition, nodeFilter);
        final TreeWalker<V> treeWalker = TreeWalker.getTreeWalkerInstance(new char[0], m_transition, nodeFilter);
        return new ReadOnlyIterator<NodeMatchResult<V>>() {
            final Iterator<TreeTransition<V>> m_transIt = treeWalker.traverse(true).iterator();
            NodeMatchResult<V> m_next;

            {
                // Fetches the first result up front so hasNext only needs to test for null.
                moveNext();
            }

            @Override
            public boolean hasNext() {
                return m_next != null;
            }

            @Override
            public NodeMatchResult<V> next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                NodeMatchResult<V> curr = m_next;
                moveNext();
                return curr;
            }

            // Skips transitions that makeNodeMatchResult rejects; m_next stays null when the walk
            // is exhausted, which ends the iteration.
            private void moveNext() {
                m_next = null;
                while (m_transIt.hasNext()) {
                    TreeTransition<V> trans = m_transIt.next();
                    m_next = makeNodeMatchResult(trans, nodeFilter, false);
                    if (m_next != null) {
                        break;
                    }
                }
            }
        };
    }

    /**
     * Match result that never yields subtree results; hasChildMatches reports false even if the
     * node has children.
     */
    static class SingleNodeMatchResult<V> extends NodeMatchResult<V> {
        
        SingleNodeMatchResult(TreeTransition<V> trans, int matchedKeyLen) {
            super(trans, matchedKeyLen);
        }

        SingleNodeMatchResult(NodeMatchResult<V> copy) {
            super(copy);
        }

        @Override
        public Iterator<NodeMatchResult<V>> getChildResultIterator(NodeFilter<V> nodeFilter) {
            TreeTransition<V> trans = getTranstition();
            super.adjustTransition(trans, nodeFilter);
            // When the whole input has not been matched, the node is judged with
            // acceptIntermediateKey instead of acceptKey.
            NodeMatchResult<V> result = super.makeNodeMatchResult(trans, nodeFilter, !isFullInputMatch());
            // Returns null rather than an empty iterator when the node is rejected, so callers
            // must test for null.
            return result != null ? Collections.singletonList(result).iterator() : null;
        }

        @Override
        boolean hasChildMatches() {
            return false;
        }
    }

    /**
     * A full input match always ranks above a partial one. After that, higher weight ranks higher,
     * then the comparison of matched characters, then key text.
     */
    @Override
    public int compareTo(IMatchResult<?> o) {
        boolean fullMatch = isFullInputMatch();
        if (fullMatch == o.isFullInputMatch()) {
            int c = m_weight - o.getWeight();
            if (c == 0) {
                c = compareMatchedCharDifference(o);
                if (c == 0) {
                    return m_transition.getKey().compareTo(((NodeMatchResult<?>) o).m_transition.getKey());
                }
            }
            return c;
        } else if (fullMatch) {
            return 1;
        } else {
            return -1;
        }
    }

    private int compareMatchedCharDifference(IMatchResult<?> o) {
        int c = 0;
        if (o instanceof NodeMatchResult) {
            // no point is using the match length if non-nodeMatchResult instances are returned
            NodeMatchResult<?> other = (NodeMatchResult<?>) o;
            // Fewer unmatched key characters rank higher: if this result leaves 2 unmatched and
            // the other leaves 5, c is 5 - 2 = 3 and this result sorts above.
            c = other.unmatchedCharsLength() - unmatchedCharsLength();
            if (c == 0) {
                // if the results have the same number of unmatched characters then we want to match the tree
                // with the longest matched characters of the original target as opposed to the original match length
                // in case the requesting client has chosen a subset of the total target for the match
                int d1 = Math.abs(getTargetMatchLen() - getFullMatchedPrefixLength());
                // The result whose matched prefix length is closer to its target match length
                // ranks higher. For example, target 6 with prefix 6 gives 0, target 6 with prefix
                // 4 gives 2, and c = 2 - 0 favours the first.
                int d2 = Math.abs(other.getTargetMatchLen() - other.getFullMatchedPrefixLength());
                c = d2 - d1;
            }
        }
        return c;
    }

    @Override
    public int hashCode() {
        // Uses only the key; equals also compares weight, so equal objects still share a hash
        // code.
        return m_transition.getKey().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NodeMatchResult)) {
            return false;
        }
        NodeMatchResult<?> other = (NodeMatchResult<?>) obj;
        return m_weight == other.getWeight() &&
               m_transition.getKey().equals(other.m_transition.getKey());
    }

    @Override
    public String getKey() {
        return m_transition.getKey();
    }

    @Override
    public String toString() {
        String s = getKey();
        // Only an explicit override is shown; a value taken from the node is left out of the text.
        if (m_value != null) {
            s += "[" + m_value + "]";
        }
        return s;
    }
}
