/*
 * Holds the ranked edge results of a tree search together with the filter they were found under,
 * and exposes them as one iterable sequence. The iterator gives SubLevelIterator the edge-result
 * list as its main sequence. For each edge result, the sub-sequence is that result's child-result
 * iterator under the stored filter.
 */
package com.zalberio.mapmarker.autosuggest.utils.radixtree;

import com.zalberio.mapmarker.autosuggest.utils.SubLevelIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RadixTreeMatchResult<V>  implements Iterable<IMatchResult<V>>
{
    private final NodeFilter<V> m_filter;
    private final List<NodeMatchResult<V>> m_matchingEdgeNodes;

    public RadixTreeMatchResult(List<NodeMatchResult<V>> matchingEdgeNodes, NodeFilter<V> nodeFilter)
    {
        m_matchingEdgeNodes = matchingEdgeNodes;
        m_filter = nodeFilter;
    }

    public RadixTreeMatchResult(NodeMatchResult<V> matchingEdgeNode, NodeFilter<V> nodeFilter)
    {
        m_matchingEdgeNodes = new ArrayList<NodeMatchResult<V>>(1);
        m_matchingEdgeNodes.add(matchingEdgeNode);
        m_filter = nodeFilter;
    }

    /**
     * The copy shares this result's list and swaps only the filter.
     */
    public RadixTreeMatchResult<V> copyOf(NodeFilter<V> nodeFilter)
    {
        return new RadixTreeMatchResult<V>(m_matchingEdgeNodes, nodeFilter);
    }

    @Override
    public Iterator<IMatchResult<V>> iterator()
    {
        return new SubLevelIterator<NodeMatchResult<V>, NodeMatchResult<V>, IMatchResult<V>>()
        {
            @Override
            public Iterator<NodeMatchResult<V>> getSubIterator(NodeMatchResult<V> mainItem)
            {
                // A null or already exhausted child iterator is replaced by an empty one, so
                // getSubIterator never returns null.
                Iterator<NodeMatchResult<V>> it = mainItem.getChildResultIterator(m_filter);
                if (it != null && it.hasNext())
                {
                    return it;
                }
                else
                {
                    List<NodeMatchResult<V>> r = Collections.emptyList();
                    return r.iterator();
                }

            }

            @Override
            public IMatchResult<V> getItem(NodeMatchResult<V> subItem)
            {
                return subItem;
            }

            @Override
            public Iterator<NodeMatchResult<V>> getMainIterator()
            {
                return m_matchingEdgeNodes.iterator();
            }
        };
    }

    public NodeFilter<V> getNodeFilter()
    {
        return m_filter;
    }

    public List<NodeMatchResult<V>> getMatchingEdgeNodes()
    {
        return m_matchingEdgeNodes;
    }
}
