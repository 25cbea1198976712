package com.zalberio.midev.geometry.operations.rtree;

import com.zalberio.midev.geometry.operations.edge.Edge;
import com.zalberio.midev.geometry.util.VisitorResult;

/**
 * A Widget to compute edge intersection using a GeometryRTree.
 */
public final class EdgeIntersectsWidget implements TreeNodeOp {
    /**
     * The order is fixed and shared by every call, so callers must not modify the returned array;
     * every child is visited, in bin order.
     */
    private static final int[] SORT_CHILD_ORDER = new int[] {0, 1, 2};

    /*
     * The edge for which we're looking for intersections.
     */
    private final Edge m_edge;
    /*
     * The arc-length tolerance to use when computing intersections.
     */
    private final double m_tolerance;
    /*
     * Set to TRUE if the edge intersects any other edge.
     */
    private boolean m_intersects = false;

    /**
     * Create a new EdgeIntersectsWidget.
     *
     * @param edge The edge for which we're looking for intersections.
     * @param tolerance The arc-length tolerance to use when computing intersections.
     */
    public EdgeIntersectsWidget(Edge edge, double tolerance){
        m_tolerance = tolerance;
        m_edge = edge;
    }

    /**
     * Tells if the edge intersects any other edge.
     *
     * @return TRUE if the edge intersects any other edge.
     */
    public boolean intersects(){
        return m_intersects;
    }

    /**
     * Test for intersection between m_edge and another edge.
     *
     * @param node The edge to intersect with m_edge
     * @return STOP if the edges intersect, otherwise, CONTINUE.
     */
    public VisitorResult call(Edge node){
        // The search only narrows candidates by bounding box, so the exact edge test here decides
        // the result.
        if(m_edge.intersects(node, m_tolerance)){
            m_intersects = true;
            // STOP ends the whole tree walk, so only the first hit is found and the flag never
            // resets to false.
            return VisitorResult.STOP;
        }
        return VisitorResult.CONTINUE;
    }

    /**
     * Return the order in which to traverse the child nodes.
     *
     * @param child The children of the node for which we need to compute order.
     * @return The order in which we should traverse the child nodes.
     */
    public int[] sortChild(TreeNode[] child) {
        return SORT_CHILD_ORDER;
    }
}
