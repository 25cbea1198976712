package com.zalberio.midev.geometry.operations.rtree;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.operations.edge.Edge;
import com.zalberio.midev.geometry.util.VisitorResult;

/**
 * A Widget to compute point intersection using a GeometryRTree.
 */
public final class PointIntersectsWidget implements TreeNodeOp {
    /**
     * Shared fixed order; children are visited in bin order and the array must not be modified.
     */
    private static final int[] SORT_CHILD_ORDER = new int[] {0, 1, 2};

    /*
     * The point for which we're looking for intersections.
     */
    private final DirectPosition m_dp;
    /*
     * The arc-length tolerance to use when computing intersections.
     */
    private final double m_tolerance;
    /*
     * Set to TRUE if the point intersects any edge.
     */
    private boolean m_intersects = false;

    /**
     * Create a new PointIntersectsWidget.
     *
     * @param dp The point for which we're looking for intersections.
     * @param tolerance The arc-length tolerance to use when computing intersections.
     */
    public PointIntersectsWidget(DirectPosition dp, double tolerance){
        m_dp = dp;
        m_tolerance = tolerance;
    }

    /**
     * Tells if the point intersects any edge.
     *
     * @return TRUE if the point intersects any edge.
     */
    public boolean intersects(){
        return m_intersects;
    }

    /**
     * Test for intersection between m_dp and the edge passed in.
     *
     * @param node The edge to intersect with m_dp.
     * @return STOP if m_dp intersects the edge, otherwise, CONTINUE.
     */
    public VisitorResult call(Edge node){
        // The tree search only filters by bounding box; this exact test, within the tolerance,
        // decides intersection.
        if(node.intersects(m_dp, m_tolerance)){
            m_intersects = true;
            // The first edge within tolerance ends the search; later edges are not examined.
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
