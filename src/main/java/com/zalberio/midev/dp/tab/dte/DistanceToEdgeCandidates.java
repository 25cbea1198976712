package com.zalberio.midev.dp.tab.dte;

import com.zalberio.midev.util.nearest.ICandidateProcessor;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Keeps the geometry nodes met during a distance-to-edge search, nearest first, dropping those
 * beyond the maximum distance. Index nodes are expanded into their children.
 */
public final class DistanceToEdgeCandidates implements ICandidateProcessor<DTENode>
{
    private final double m_maxProxyDistance;
    /**
     * Ordered by squared distance, nearest first; ties have no defined order.
     */
    private final PriorityQueue<DTENode> m_candidates = new PriorityQueue<DTENode>( 11, new Comparator<DTENode>()
    {
        @Override
        public int compare( final DTENode o1, final DTENode o2 )
        {
            return Double.compare( o1.getProxyDistanceSquared(), o2.getProxyDistanceSquared() );
        }
    } );

    /**
     * @param maxProxyDistance the squared maximum distance in meters
     */
    public DistanceToEdgeCandidates( final double maxProxyDistance )
    {
        m_maxProxyDistance = maxProxyDistance;
    }

    @Override
    public double getBestProxyDistance()
    {
        // Call this only when the queue is not empty, because peek returns null on an empty queue.
        return m_candidates.peek().getProxyDistanceSquared();
    }

    @Override
    public List<DTENode> processNode( final DTENode node )
    {
        if ( node.isCandidateLevel() )
        {
            // Nodes exactly at the maximum distance are kept.
            if ( node.getProxyDistanceSquared() <= m_maxProxyDistance )
            {
                m_candidates.add( node );
            }
            return Collections.emptyList();
        }
        // Index nodes are never queued; their children go back to the caller to be processed.
        return node.getChildren();
    }

    @Override
    public DTENode removeBestCandidate()
    {
        // Throws NoSuchElementException when the queue is empty.
        return m_candidates.remove();
    }

    @Override
    public boolean isEmpty()
    {
        return m_candidates.isEmpty();
    }
}
