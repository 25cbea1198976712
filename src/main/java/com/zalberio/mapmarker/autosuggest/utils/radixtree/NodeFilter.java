package com.zalberio.mapmarker.autosuggest.utils.radixtree;

/**
 * Simple class containing both a key and value filter to be passed as a single parameter
 *
 */
public class NodeFilter<V> {

    private final INodeValueFilter<V> m_nodeValueFilter;
    private final INodeKeyFilter m_nodeKeyFilter;

    /**
     * Either filter may be null; the callers treat a null filter as accepting everything.
     */
    public NodeFilter(INodeKeyFilter keyFilter, INodeValueFilter<V> valueFilter) {
        m_nodeKeyFilter = keyFilter;
        m_nodeValueFilter = valueFilter;
    }

    public INodeValueFilter<V> getValueFilter() {
        return m_nodeValueFilter;
    }

    public INodeKeyFilter getKeyFilter() {
        return m_nodeKeyFilter;
    }
}
