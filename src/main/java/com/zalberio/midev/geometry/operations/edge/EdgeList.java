/*
 * Holds an ordered list of edges of a single kind, Cartesian or spherical, together with a
 * bounding rectangle that grows as edges or whole lists are added. The bounds start from
 * initBounds and are merged on each add and addAll. They only match the edges when changes go
 * through those two methods.
 */
package com.zalberio.midev.geometry.operations.edge;

import com.zalberio.midev.util.DoubleRect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class EdgeList implements Iterable<Edge>, Serializable {
    private final List<Edge> m_edges;
    private final DoubleRect m_bounds;
    private final boolean m_isCartesian;

    public EdgeList(final boolean isCartesian) {
        m_isCartesian = isCartesian;
        m_edges = new ArrayList<Edge>();
        m_bounds = new DoubleRect();
        m_bounds.initBounds();
    }

    public boolean isCartesian() {
        return m_isCartesian;
    }

    public DoubleRect getBounds() {
        return m_bounds;
    }

    /**
     * Returns the live list: adding to it directly skips both the bounds merge and the flag check.
     */
    public List<Edge> getEdges() {
        return m_edges;
    }

    public void add(final Edge edge) {
        // A mismatched flag is refused before any state changes, so a failed call leaves the
        // bounds and the list as they were.
        if (m_isCartesian != edge.isCartesian()) throw new IllegalStateException();
        m_bounds.merge(edge.getBounds());
        m_edges.add(edge);
    }

    public void addAll(final EdgeList edgeList) {
        if (m_isCartesian != edgeList.isCartesian()) throw new IllegalStateException();
        m_bounds.merge(edgeList.getBounds());
        m_edges.addAll(edgeList.getEdges());
    }

    public boolean isEmpty() {
        return m_edges.isEmpty();
    }

    public Iterator<Edge> iterator() {
        return m_edges.iterator();
    }
}
