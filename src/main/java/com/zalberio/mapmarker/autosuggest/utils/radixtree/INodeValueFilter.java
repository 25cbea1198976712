package com.zalberio.mapmarker.autosuggest.utils.radixtree;

/**
 * Interface allowing custom filtering at the node level for filtering of data related to a node.
 *
 */
public interface INodeValueFilter<V> {

    /**
     * Filter this item.
     *
     * @param item
     * @return the original item, an adjusted version or null to exclude from result
     */
    public V filter(V item);
}
